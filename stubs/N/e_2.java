// Replacement for a camera library interface that CameraHelper implements.
package N;

public interface e_2 {
    boolean h(L.O0_2 item);
}
