// Replacement for the camera library's image info that carries a capture result.
package Q;

public class c_2 {
    public final L.v_2 a;

    public c_2(L.v_2 captureResult) {
        this.a = captureResult;
    }
}
