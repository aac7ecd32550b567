// Replacement for the camera library's processing request.
package androidx.camera.core;

public class ProcessingRequest {
    public final ProcessingConfig processingConfig;
    public final ImageProxy imageProxy;

    public ProcessingRequest(ProcessingConfig config, ImageProxy image) {
        this.processingConfig = config;
        this.imageProxy = image;
    }
}
