// Replacement for the camera library's session config; preferred features come in priority order.
package androidx.camera.core;

import java.util.List;
import java.util.Set;

public class SessionConfig {
    public final List<GroupableFeature> preferredFeatureGroup;
    public final List<UseCase> useCases;
    public final Set<GroupableFeature> requiredFeatureGroup;

    public SessionConfig(List<GroupableFeature> preferredFeatures, List<UseCase> useCases, Set<GroupableFeature> requiredFeatures) {
        this.preferredFeatureGroup = preferredFeatures;
        this.useCases = useCases;
        this.requiredFeatureGroup = requiredFeatures;
    }
}
