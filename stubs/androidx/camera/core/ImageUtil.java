// Replacement for the camera library's image utilities: an image as a Bitmap, and the JPEG formats.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import java.nio.ByteBuffer;

public class ImageUtil {
    public static Bitmap createBitmapFromImageProxy(ImageProxy image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        buffer.rewind();
        if (image.getFormat() == PixelFormat.RGBA_8888) {
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            int[] colors = new int[image.getWidth() * image.getHeight()];
            for (int i = 0; i < colors.length; i++) {
                int offset = i / image.getWidth() * plane.rowStride + i % image.getWidth() * plane.pixelStride;
                colors[i] = Color.argb(buffer.get(offset + 3) & 0xff, buffer.get(offset) & 0xff,
                        buffer.get(offset + 1) & 0xff, buffer.get(offset + 2) & 0xff);
            }
            return Bitmap.createBitmap(colors, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Unlike the camera library, which also converts YUV_420_888 images to a Bitmap, this stub
        // rejects every format except RGBA_8888 and the two JPEG formats.
        if (!isJpegFormats(image.getFormat())) {
            throw new UnsupportedOperationException("Unsupported image format: " + image.getFormat());
        }
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean isJpegFormats(int format) {
        return format == ImageFormat.JPEG || format == ImageFormat.JPEG_R;
    }
}
