// Replacement for the camera library's transform utilities.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.RectF;

public class TransformUtils {
    public static boolean is90or270(int rotationDegrees) {
        return rotationDegrees == 90 || rotationDegrees == 270;
    }

    public static int within360(int rotationDegrees) {
        return ((rotationDegrees % 360) + 360) % 360;
    }

    // Maps source onto a square around the origin, turns and mirrors it there, then maps it onto target.
    public static Matrix getRectToRect(RectF source, RectF target, int rotationDegrees, boolean mirror) {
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
