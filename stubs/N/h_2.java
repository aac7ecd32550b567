// Replacement for the camera library's EXIF data: the rotation its orientation tag records.
package N;

import android.media.ExifInterface;

public class h_2 {
    private final ExifInterface a;

    public h_2(ExifInterface exif) {
        this.a = exif;
    }

    public int b() {
        switch (this.a.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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
