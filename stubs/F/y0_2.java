// Replacement for the camera library's preview use case.
package F;

public class y0_2 extends F.N0_2 {
    public y0_2() {
        super("Preview");
    }
}
