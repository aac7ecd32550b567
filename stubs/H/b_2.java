// Replacement for a camera library interface that CameraHelper implements.
package H;

public interface b_2 {
    int b();

    void c();

    void close();
}
