// Replacement for the camera library's image-capture use case.
package androidx.camera.core;

public class ImageCapture extends UseCase {
    public ImageCapture() {
        super("ImageCapture");
    }
}
