// Replacement for the camera library's processing config: crop, rotation and sensor-to-buffer transform.
package K;

import android.graphics.Matrix;
import android.graphics.Rect;

public class n_2 {
    public final Rect d;
    public final int e;
    public final Matrix g;

    public n_2(Rect cropRect, int rotationDegrees, Matrix sensorToBuffer) {
        this.d = cropRect;
        this.e = rotationDegrees;
        this.g = sensorToBuffer;
    }
}
