// Replacement for the camera library's transform utilities.
package N;

import android.graphics.Matrix;
import android.graphics.RectF;

public class t_2 {
    public static boolean d(int rotationDegrees) {
        return rotationDegrees == 90 || rotationDegrees == 270;
    }

    public static int k(int rotationDegrees) {
        return ((rotationDegrees % 360) + 360) % 360;
    }

    // Maps source onto a square around the origin, turns and mirrors it there, then maps it onto target.
    public static Matrix a(RectF source, RectF target, int rotationDegrees, boolean mirror) {
        RectF square = new RectF(-1.0f, -1.0f, 1.0f, 1.0f);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(source, square, Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotationDegrees);
        if (mirror) {
            matrix.postScale(-1.0f, 1.0f);
        }
        Matrix squareToTarget = new Matrix();
        squareToTarget.setRectToRect(square, target, Matrix.ScaleToFit.FILL);
        matrix.postConcat(squareToTarget);
        return matrix;
    }
}
