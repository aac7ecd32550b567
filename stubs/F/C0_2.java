// Replacement for the camera library's wrapper of an image reader.
package F;

import android.media.ImageReader;

public class C0_2 {
    public final ImageReader a;

    public C0_2(ImageReader imageReader) {
        this.a = imageReader;
    }

    public void close() {
        this.a.close();
    }
}
