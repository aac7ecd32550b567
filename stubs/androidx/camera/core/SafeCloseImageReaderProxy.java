// Replacement for the camera library's wrapper of an image reader.
package androidx.camera.core;

import android.media.ImageReader;

public class SafeCloseImageReaderProxy {
    public final ImageReader imageReader;

    public SafeCloseImageReaderProxy(ImageReader imageReader) {
        this.imageReader = imageReader;
    }

    public void close() {
        this.imageReader.close();
    }
}
