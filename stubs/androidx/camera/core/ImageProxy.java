// Replacement for the camera library's image and its planes.
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * PlaneProxy is a class here, not an interface as in CameraX.
 */
public interface ImageProxy {
    int getWidth();

    int getHeight();

    void close();

    int getFormat();

    PlaneProxy[] getPlanes();

    Object getImageInfo();

    class PlaneProxy {
        public final int rowStride;
        public final int pixelStride;
        private final ByteBuffer buffer;

        public PlaneProxy(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer getBuffer() {
            return this.buffer;
        }
    }
}
