// Replacement for the camera library's preview use case.
package androidx.camera.core;

public class Preview extends UseCase {
    public Preview() {
        super("Preview");
    }
}
