// Stand-in for the camera's info (a device): its lens facing and the features it can take together.
package androidx.camera.core;

import java.util.Set;

public class CameraInfoInternal {
    private final int lensFacing;
    private final Set<?> supportedFeatures;

    public CameraInfoInternal(int lensFacing, Set<?> supportedFeatures) {
        this.lensFacing = lensFacing;
        this.supportedFeatures = supportedFeatures;
    }

    public int getLensFacing() {
        return this.lensFacing;
    }

    public boolean isFeatureGroupSupported(Set<?> features) {
        return this.supportedFeatures.containsAll(features);
    }
}
