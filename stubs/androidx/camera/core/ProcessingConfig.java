// Replacement for the camera library's processing config.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;

public class ProcessingConfig {
    public final Rect cropRect;
    public final int rotationDegrees;
    public final Matrix sensorToBufferTransform;

    public ProcessingConfig(Rect cropRect, int rotationDegrees, Matrix sensorToBuffer) {
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBuffer;
    }
}
