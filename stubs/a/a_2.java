// Replacement for the camera library's image-reader factory.
package a;

import android.media.ImageReader;

public class a_2 {
    public static ImageReader f(int width, int height, int format, int maxImages) {
        return ImageReader.newInstance(width, height, format, maxImages);
    }
}
