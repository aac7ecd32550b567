// Replacement for the camera library's packet: an image or bitmap with its EXIF, format, size, crop, rotation, transform and capture result.
package V;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

public class b_2 {
    public final Object a;
    public final N.h_2 b;
    public final int c;
    public final Size d;
    public final Rect e;
    public final int f;
    public final Matrix g;
    public final L.v_2 h;

    public b_2(Object data, N.h_2 exif, int format, Size size, Rect cropRect, int rotationDegrees, Matrix sensorToBuffer, L.v_2 captureResult) {
        this.a = data;
        this.b = exif;
        this.c = format;
        this.d = size;
        this.e = cropRect;
        this.f = rotationDegrees;
        this.g = sensorToBuffer;
        this.h = captureResult;
    }
}
