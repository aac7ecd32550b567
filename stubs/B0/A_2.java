// Replacement for a camera library interface that CameraHelper implements.
package B0;

public interface A_2 {
    L.h0_2 j(int i);

    boolean r(int i);
}
