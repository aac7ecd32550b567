// Replacement for the camera library's EXIF reader, handing on to android.media.ExifInterface.
package O0;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class g_2 extends ExifInterface {
    public g_2(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
