// Replacement for the camera library's packet: an image or bitmap with what came with it.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

/**
 * Packet here is a plain class with public fields and a public constructor; CameraX's is abstract
 * and built through its of factory.
 */
public class Packet {
    public final Object data;
    public final Exif exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotationDegrees;
    public final Matrix sensorToBufferTransform;
    public final CameraCaptureResult cameraCaptureResult;

    public Packet(Object data, Exif exif, int format, Size size, Rect cropRect, int rotationDegrees, Matrix sensorToBuffer, CameraCaptureResult captureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBuffer;
        this.cameraCaptureResult = captureResult;
    }
}
