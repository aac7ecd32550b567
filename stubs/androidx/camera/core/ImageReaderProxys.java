// Replacement for the camera library's image-reader factory.
package androidx.camera.core;

import android.media.ImageReader;

public class ImageReaderProxys {
    public static ImageReader createIsolatedReader(int width, int height, int format, int maxImages) {
        return ImageReader.newInstance(width, height, format, maxImages);
    }
}
