// Stand-in for the camera's info (a device): its lens facing and the features it can take together.
package L;

import java.util.Set;

public class E_2 {
    private final int a;
    private final Set<?> b;

    public E_2(int lensFacing, Set<?> supportedFeatures) {
        this.a = lensFacing;
        this.b = supportedFeatures;
    }

    public int d() {
        return this.a;
    }

    public boolean e(Set<?> features) {
        return this.b.containsAll(features);
    }
}
