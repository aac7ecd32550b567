// Replacement for the camera library's image: size, format, planes and info.
package F;

import java.nio.ByteBuffer;

public interface p0_2 {
    int getWidth();

    int getHeight();

    void close();

    int r();

    Plane[] h();

    Object i();

    class Plane {
        public final int rowStride;
        public final int pixelStride;
        private final ByteBuffer buffer;

        public Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer c() {
            return this.buffer;
        }
    }
}
