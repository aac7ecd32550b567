// Replacement for the camera library's EXIF data: the rotation its orientation tag records.
package androidx.camera.core;

import android.media.ExifInterface;

/**
 * Mirrored orientation tags give 0 here; CameraX's Exif also maps the flipped and turned tags to a
 * rotation.
 */
public class Exif {
    private final ExifInterface exifInterface;

    public Exif(ExifInterface exifInterface) {
        this.exifInterface = exifInterface;
    }

    public int getRotation() {
        switch (this.exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
