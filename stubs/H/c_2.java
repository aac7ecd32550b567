// Replacement for the camera library's resolved feature group.
package H;

import java.util.Set;

public class c_2 {
    public final Set a;

    public c_2(Set features) {
        this.a = features;
    }

    @Override
    public String toString() {
        return "FeatureGroup" + this.a;
    }
}
