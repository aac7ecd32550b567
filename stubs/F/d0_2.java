// Stand-in for the camera's frames (a device): an image held in memory.
package F;

public class d0_2 implements p0_2 {
    private final int a;
    private final int b;
    private final int c;
    private final Plane[] d;
    private final Object e;
    public boolean closed;

    public d0_2(int width, int height, int format, Plane[] planes, Object info) {
        this.a = width;
        this.b = height;
        this.c = format;
        this.d = planes;
        this.e = info;
    }

    @Override
    public int getWidth() {
        return this.a;
    }

    @Override
    public int getHeight() {
        return this.b;
    }

    @Override
    public void close() {
        this.closed = true;
    }

    @Override
    public int r() {
        return this.c;
    }

    @Override
    public Plane[] h() {
        return this.d;
    }

    @Override
    public Object i() {
        return this.e;
    }
}
