// Replacement for the camera library's image conversion: YUV_420_888 to RGBA_8888, turned clockwise.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import java.nio.ByteBuffer;

/**
 * Here convertYUVToRGB ignores onePixelShift, writes into the given buffer, and checks the reader
 * only for its size; CameraX converts natively and returns an image taken from that reader.
 */
public class ImageProcessingUtil {
    // Returns null when the image is not YUV_420_888, the rotation is no quarter turn, or the reader lacks the turned size.
    public static MemoryImageProxy convertYUVToRGB(ImageProxy image, SafeCloseImageReaderProxy imageReader, ByteBuffer rgba, int rotationDegrees, boolean onePixelShift) {
        int width = image.getWidth();
        int height = image.getHeight();
        int rotation = ((rotationDegrees % 360) + 360) % 360;
        int outputWidth = rotation % 180 == 0 ? width : height;
        int outputHeight = rotation % 180 == 0 ? height : width;
        if (image.getFormat() != ImageFormat.YUV_420_888 || rotation % 90 != 0 || imageReader.imageReader.getWidth() != outputWidth
                || imageReader.imageReader.getHeight() != outputHeight) {
            return null;
        }
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = planes[0].getBuffer().get(y * planes[0].rowStride + x * planes[0].pixelStride) & 0xff;
                int u = (planes[1].getBuffer().get(y / 2 * planes[1].rowStride + x / 2 * planes[1].pixelStride) & 0xff) - 128;
                int v = (planes[2].getBuffer().get(y / 2 * planes[2].rowStride + x / 2 * planes[2].pixelStride) & 0xff) - 128;
                int outputX = rotation == 90 ? height - 1 - y : rotation == 180 ? width - 1 - x : rotation == 270 ? y : x;
                int outputY = rotation == 90 ? x : rotation == 180 ? height - 1 - y : rotation == 270 ? width - 1 - x : y;
                int offset = (outputY * outputWidth + outputX) * 4;
                rgba.put(offset, clamp(luma + 1.402 * v));
                rgba.put(offset + 1, clamp(luma - 0.344136 * u - 0.714136 * v));
                rgba.put(offset + 2, clamp(luma + 1.772 * u));
                rgba.put(offset + 3, (byte) 255);
            }
        }
        return new MemoryImageProxy(outputWidth, outputHeight, PixelFormat.RGBA_8888, new ImageProxy.PlaneProxy[]{new ImageProxy.PlaneProxy(rgba, outputWidth * 4, 4)}, image.getImageInfo());
    }

    private static byte clamp(double value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
