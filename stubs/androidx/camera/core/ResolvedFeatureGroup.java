// Replacement for the camera library's resolved feature group.
package androidx.camera.core;

import java.util.Set;

public class ResolvedFeatureGroup {
    public final Set features;

    public ResolvedFeatureGroup(Set features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "FeatureGroup" + this.features;
    }
}
