// Replacement for the camera library's stream-sharing use case.
package Z;

public class e_2 extends F.N0_2 {
    public e_2() {
        super("StreamSharing");
    }
}
