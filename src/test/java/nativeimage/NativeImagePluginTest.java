/*
 * Drives the image plug-in through a BinaryMessenger the way the engine would, one method call at
 * a time, and checks results on real files in a temporary folder. A fresh plug-in is attached
 * before each test. The call helper turns each reply into a plain value, so success values, error
 * codes and notImplemented compare the same way. Fixture images are 200x100 single-colour JPEGs or
 * PNGs, some with EXIF make and orientation tags, and output sizes and types are read back by
 * decoding only the header.
 */
package nativeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeImagePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each test, so each test has its own messenger, binding
     * and plug-in.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, messenger);
    private final NativeImagePlugin plugin = new NativeImagePlugin();

    @Before
    public void attach() {
        plugin.onAttachedToEngine(binding);
    }

    // Delivers the call as the engine does: the success value, "error: <code>" or "notImplemented".
    private Object call(String method, Object... keysAndValues) {
        // Arguments come as alternating keys and values, and an odd count runs past the end of the
        // array.
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-slot array lets the anonymous Result store the reply. It is read right after send,
        // so a reply not given during send reads as null.
        Object[] answer = new Object[1];
        messenger.send("native_image", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error: " + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    private String image(String name, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // One opaque colour covers the whole image, so only the size and format matter.
        bitmap.eraseColor(0xff3366cc);
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG output ignores the quality value.
            bitmap.compress(format, 90, out);
        }
        return file.getPath();
    }

    private String photoWithExif() throws IOException {
        String path = image("photo.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        // Orientation 6 reads back as ORIENTATION_ROTATE_90.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        return path;
    }

    private static BitmapFactory.Options bounds(Object path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, giving size and MIME type without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) path, options);
        return options;
    }

    @Test
    public void compressImage() throws IOException {
        String path = photoWithExif();
        // 50 percent of 200x100 gives 100x50.
        BitmapFactory.Options half = bounds(call("compressImage", "file", path, "percentage", 50, "quality", 80));
        assertEquals(100, half.outWidth);
        assertEquals(50, half.outHeight);

        // targetWidth replaces only the width: the result is 30 wide while the height stays at 50
        // from the percentage, so the aspect ratio is not kept.
        String compressed = (String) call("compressImage", "file", path, "percentage", 50, "quality", 80, "targetWidth", 30);
        assertEquals(30, bounds(compressed).outWidth);
        assertEquals(50, bounds(compressed).outHeight);
        assertEquals("image/jpeg", bounds(compressed).outMimeType);
        // The output goes to the external cache directory and is named after the source file,
        // followed by _compressed.
        assertEquals(context.getExternalCacheDir(), new File(compressed).getParentFile());
        assertTrue(new File(compressed).getName().startsWith("photo_compressed"));
        ExifInterface exif = new ExifInterface(compressed);
        // EXIF tags from the source are carried over to the output.
        assertEquals("Acme", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("6", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        // The same call twice gives two different paths, so an earlier result is not overwritten.
        assertNotEquals(compressed, call("compressImage", "file", path, "percentage", 50, "quality", 80, "targetWidth", 30));
    }

    @Test
    public void getImageProperties() throws IOException {
        Map<?, ?> properties = (Map<?, ?>) call("getImageProperties", "file", photoWithExif());
        // Width and height are the stored ones, not swapped for the 90 orientation.
        assertEquals(200, properties.get("width"));
        assertEquals(100, properties.get("height"));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, properties.get("orientation"));
    }

    @Test
    public void cropImage() throws IOException {
        Object png = call("cropImage", "file", image("shape.PNG", Bitmap.CompressFormat.PNG),
                "originX", 10, "originY", 20, "width", 50, "height", 40);
        // A PNG source, even with an upper-case extension, yields a PNG with a .png name.
        assertTrue(((String) png).endsWith(".png"));
        assertEquals("image/png", bounds(png).outMimeType);
        assertEquals(50, bounds(png).outWidth);

        // 150 + 50 and 60 + 40 end exactly on the 200x100 edges, which is allowed.
        Object jpeg = call("cropImage", "file", photoWithExif(), "originX", 150, "originY", 60, "width", 50, "height", 40);
        assertTrue(((String) jpeg).endsWith(".jpg"));
        assertEquals("image/jpeg", bounds(jpeg).outMimeType);
        assertEquals(50, bounds(jpeg).outWidth);
        assertEquals(40, bounds(jpeg).outHeight);
    }

    @Test
    public void getPlatformVersion() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion"));
    }

    @Test
    public void errors() throws IOException {
        String missing = new File(folder.getRoot(), "missing.jpg").getPath();
        // All three file methods report a missing file with the same code.
        assertEquals("error: file does not exist", call("compressImage", "file", missing, "percentage", 50, "quality", 80));
        assertEquals("error: file does not exist", call("getImageProperties", "file", missing));
        assertEquals("error: file does not exist", call("cropImage", "file", missing, "originX", 0, "originY", 0, "width", 1, "height", 1));

        File text = folder.newFile("text.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        // Bytes that do not decode as an image give invalid_image, whatever the file's extension.
        assertEquals("error: invalid_image", call("compressImage", "file", text.getPath(), "percentage", 50, "quality", 80));
        assertEquals("error: invalid_image", call("getImageProperties", "file", text.getPath()));
        assertEquals("error: invalid_image", call("cropImage", "file", text.getPath(), "originX", 0, "originY", 0, "width", 1, "height", 1));

        String photo = image("photo.jpg", Bitmap.CompressFormat.JPEG);
        // A percentage of 0 and a quality of 101 are both rejected.
        assertEquals("error: invalid_arguments", call("compressImage", "file", photo, "percentage", 0, "quality", 80));
        assertEquals("error: invalid_arguments", call("compressImage", "file", photo, "percentage", 50, "quality", 101));
        // 180 + 50 = 230 goes past the 200 width. The error code is this whole sentence.
        assertEquals("error: bounds are outside of the dimensions of the source image",
                call("cropImage", "file", photo, "originX", 180, "originY", 0, "width", 50, "height", 40));
        // An unknown method answers notImplemented, not an error.
        assertEquals("notImplemented", call("rotateImage", "file", photo));

        plugin.onDetachedFromEngine(binding);
        // After detaching, no handler answers on the channel, so even a known method gives
        // notImplemented.
        assertEquals("notImplemented", call("getPlatformVersion"));
    }
}
