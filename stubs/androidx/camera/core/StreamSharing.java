// Replacement for the camera library's stream-sharing use case.
package androidx.camera.core;

public class StreamSharing extends UseCase {
    public StreamSharing() {
        super("StreamSharing");
    }
}
