// Stand-in for the camera's frames (a device): an image held in memory.
package androidx.camera.core;

public class MemoryImageProxy implements ImageProxy {
    private final int width;
    private final int height;
    private final int format;
    private final PlaneProxy[] planes;
    private final Object imageInfo;
    public boolean closed;

    public MemoryImageProxy(int width, int height, int format, PlaneProxy[] planes, Object imageInfo) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.planes = planes;
        this.imageInfo = imageInfo;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Closing only sets closed so callers can check it afterwards; no image or buffer is released.
     */
    @Override
    public void close() {
        this.closed = true;
    }

    @Override
    public int getFormat() {
        return this.format;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return this.planes;
    }

    @Override
    public Object getImageInfo() {
        return this.imageInfo;
    }
}
