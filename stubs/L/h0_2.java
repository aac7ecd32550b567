// Replacement for a plain camera library type that CameraHelper names in a signature.
package L;

public class h0_2 {
}
