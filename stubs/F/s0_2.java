// Replacement for the camera library's session config: preferred features in priority order, use cases, required features.
package F;

import G.a_2;

import java.util.List;
import java.util.Set;

public class s0_2 {
    public final List<a_2> c;
    public final List<N0_2> d;
    public final Set<a_2> f;

    public s0_2(List<a_2> preferredFeatures, List<N0_2> useCases, Set<a_2> requiredFeatures) {
        this.c = preferredFeatures;
        this.d = useCases;
        this.f = requiredFeatures;
    }
}
