// Replacement for the camera library's image-capture use case.
package F;

public class i0_2 extends F.N0_2 {
    public i0_2() {
        super("ImageCapture");
    }
}
