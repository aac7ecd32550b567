// Replacement for the camera library's processing request: its config and the captured image.
package K;

public class d_2 {
    public final n_2 a;
    public final F.p0_2 b;

    public d_2(n_2 config, F.p0_2 image) {
        this.a = config;
        this.b = image;
    }
}
