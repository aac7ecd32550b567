// Replacement for the camera library's video-capture use case.
package androidx.camera.video;

import androidx.camera.core.UseCase;

public class VideoCapture extends UseCase {
    public VideoCapture() {
        super("VideoCapture");
    }

    public static boolean isVideoCapture(UseCase useCase) {
        return useCase instanceof VideoCapture;
    }
}
