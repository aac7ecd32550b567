// Replacement for the camera library's image utilities: an image as a Bitmap, and the JPEG formats.
package O;

import F.p0_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import java.nio.ByteBuffer;

public class i_2 {
    public static Bitmap g(p0_2 image) {
        ByteBuffer buffer = image.h()[0].c();
        buffer.rewind();
        if (image.r() == PixelFormat.RGBA_8888) {
            p0_2.Plane plane = image.h()[0];
            int[] colors = new int[image.getWidth() * image.getHeight()];
            for (int i = 0; i < colors.length; i++) {
                int offset = i / image.getWidth() * plane.rowStride + i % image.getWidth() * plane.pixelStride;
                colors[i] = Color.argb(buffer.get(offset + 3) & 0xff, buffer.get(offset) & 0xff,
                        buffer.get(offset + 1) & 0xff, buffer.get(offset + 2) & 0xff);
            }
            return Bitmap.createBitmap(colors, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (!A(image.r())) {
            throw new UnsupportedOperationException("Unsupported image format: " + image.r());
        }
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean A(int format) {
        return format == ImageFormat.JPEG || format == ImageFormat.JPEG_R;
    }
}
