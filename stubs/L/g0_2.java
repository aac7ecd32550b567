// Replacement for a camera library interface that CameraHelper implements.
package L;

public interface g0_2 {
    void l(int first, int second, int third, int fourth);

    void g(String value);

    void d(int first, int second, int third, boolean flag);
}
