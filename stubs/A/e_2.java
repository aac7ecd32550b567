// Replacement for the camera library's feature-group resolver.
package A;

import F.N0_2;
import F.s0_2;
import G.a_2;
import L.E_2;

import app.camera.capture.CameraHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class e_2 {
    public final int type;
    private final E_2 a;

    public e_2(int i, E_2 cameraInfo) {
        this.type = i;
        this.a = cameraInfo;
    }

    // The conflict when the feature needs a use-case type that none of the use cases has, else null.
    public static J.d_2 r(a_2 feature, List useCases) {
        if (feature.b == null) {
            return null;
        }
        for (Object useCase : useCases) {
            if (CameraHelper.getUseCaseType((N0_2) useCase) == feature.b) {
                return null;
            }
        }
        return new J.d_2(feature.b, feature);
    }

    // Tries the preferred features from index on, each first with it and then without it.
    public Object q(s0_2 sessionConfig, List preferredFeatures, int index, Set chosen) {
        if (index == preferredFeatures.size()) {
            Set features = new LinkedHashSet(sessionConfig.f);
            features.addAll(chosen);
            return this.a.e(features) ? new J.a_2(new H.c_2(features)) : new J.b_2();
        }
        Set withFeature = new LinkedHashSet(chosen);
        withFeature.add(preferredFeatures.get(index));
        Object result = q(sessionConfig, preferredFeatures, index + 1, withFeature);
        return result instanceof J.a_2 ? result : q(sessionConfig, preferredFeatures, index + 1, chosen);
    }
}
