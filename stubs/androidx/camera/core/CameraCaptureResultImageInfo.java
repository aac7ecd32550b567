// Replacement for the camera library's image info that carries a capture result.
package androidx.camera.core;

public class CameraCaptureResultImageInfo {
    public final CameraCaptureResult cameraCaptureResult;

    public CameraCaptureResultImageInfo(CameraCaptureResult captureResult) {
        this.cameraCaptureResult = captureResult;
    }
}
