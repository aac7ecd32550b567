// Replacement for the camera library's feature-group resolver.
package androidx.camera.core;

import androidx.camera.core.FeatureGroupResolutionResult.Supported;
import androidx.camera.core.FeatureGroupResolutionResult.Unsupported;
import androidx.camera.core.FeatureGroupResolutionResult.UseCaseMissing;

import app.camera.capture.CameraHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DefaultFeatureGroupResolver {
    private final CameraInfoInternal cameraInfo;

    public DefaultFeatureGroupResolver(int i, CameraInfoInternal cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    // The conflict when the feature needs a use-case type that none of the use cases has, else null.
    public static UseCaseMissing findMissingUseCase(GroupableFeature feature, List<UseCase> useCases) {
        if (feature.useCaseType == null) {
            return null;
        }
        for (UseCase useCase : useCases) {
            if (CameraHelper.getUseCaseType(useCase) == feature.useCaseType) {
                return null;
            }
        }
        return new UseCaseMissing(feature.useCaseType, feature);
    }

    // Tries the preferred features from index on, each first with it and then without it.
    public Object resolveFeatureGroup(SessionConfig sessionConfig, List preferredFeatures, int index, Set chosen) {
        if (index == preferredFeatures.size()) {
            Set features = new LinkedHashSet(sessionConfig.requiredFeatureGroup);
            features.addAll(chosen);
            return this.cameraInfo.isFeatureGroupSupported(features) ? new Supported(new ResolvedFeatureGroup(features)) : new Unsupported();
        }
        Set withFeature = new LinkedHashSet(chosen);
        withFeature.add(preferredFeatures.get(index));
        Object result = resolveFeatureGroup(sessionConfig, preferredFeatures, index + 1, withFeature);
        return result instanceof Supported ? result : resolveFeatureGroup(sessionConfig, preferredFeatures, index + 1, chosen);
    }
}
