/*
 * Runs the camera and APK helpers once on real input so their output can be read by hand. JUnit
 * cannot hand arguments to a test, so main passes them through a system property and the
 * Robolectric test reads them back. The test takes an APK path, a library name and a JPEG path, in
 * that order. It prints the ABI list, the library entry found, a resolved feature group, a turned
 * postview size and a capture packet.
 */
package app.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.camera.core.CameraInfoInternal;
import androidx.camera.core.GroupableFeature;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MemoryImageProxy;
import androidx.camera.core.Packet;
import androidx.camera.core.Preview;
import androidx.camera.core.ProcessingConfig;
import androidx.camera.core.ProcessingRequest;
import androidx.camera.core.SessionConfig;
import androidx.camera.core.UseCaseType;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ZipFileInZipEntry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Runs the camera helpers on an APK (zip) path, a library name and a JPEG path. */
@RunWith(RobolectricTestRunner.class)
public class CameraHelperExample {
    public static void main(String[] args) {
        // Joined with newlines so run() can split them back; an argument that itself holds a
        // newline would come back as two.
        System.setProperty("example.args", String.join("\n", args));
        org.junit.runner.Result run = JUnitCore.runClasses(CameraHelperExample.class);
        for (Failure failure : run.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 1 if the test failed, so a script can check the status.
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("example.args").split("\n");
        Context context = RuntimeEnvironment.getApplication();
        // Points the application's base APK at the given file, so both helpers search it.
        context.getApplicationInfo().sourceDir = args[0];
        String[] abis = CameraHelper.listLibraryAbis(context, args[1]);
        System.out.println("ABIs: " + Arrays.toString(abis));
        // The listed ABIs are also the search order here, and the first match is returned.
        ZipFileInZipEntry entry = CameraHelper.loadLibraryFromApk(context, abis, args[1], ReLinker.log(System.out::println));
        System.out.println("entry: " + (entry == null ? null : entry.zipEntry.getName() + " in " + entry.zipFile.getName()));
        // Closes the zip file behind the entry, so the APK is not left open.
        CameraHelper.closeQuietly(entry);

        // A stand-in back camera that takes HDR and preview stabilization, but not 60 fps.
        GroupableFeature hdr = new GroupableFeature("HDR", null);
        GroupableFeature stabilization = new GroupableFeature("PREVIEW_STABILIZATION", UseCaseType.PREVIEW);
        CameraInfoInternal camera = new CameraInfoInternal(1, Set.of(hdr, stabilization));
        SessionConfig config = new SessionConfig(List.of(new GroupableFeature("FPS_60", null), stabilization),
                List.of(new Preview(), new ImageCapture()), Set.of(hdr));
        // The camera lacks FPS_60. Going by the tests, an unsupported preferred feature is left
        // out and required ones come first, so the group should hold HDR, then stabilization.
        System.out.println("feature group: " + CameraHelper.resolveFeatureGroup(config, camera));

        byte[] jpeg = Files.readAllBytes(Paths.get(args[2]));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the header is read, filling outWidth and outHeight without decoding pixels.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // The whole compressed file is one plane, so both strides are zero.
        ImageProxy.PlaneProxy[] planes = {new ImageProxy.PlaneProxy(ByteBuffer.wrap(jpeg), 0, 0)};
        // The packet has no EXIF, size, crop or capture result, and a rotation of 90. A 90 turn
        // swaps the sides, so the printed width and height are the JPEG's height and width.
        Bitmap postview = (Bitmap) new CameraHelper(15).processRequest(new Packet(
                new MemoryImageProxy(bounds.outWidth, bounds.outHeight, 256, planes, null), null, 256, null, null, 90, new Matrix(), null));
        System.out.println("postview turned 90: " + postview.getWidth() + "x" + postview.getHeight());

        // The top-left quarter, in the file's unturned coordinates.
        Rect crop = new Rect(0, 0, bounds.outWidth / 2, bounds.outHeight / 2);
        // Going by the tests, a turn already recorded in the file's EXIF is taken off the
        // requested 90, and size and crop are given in the EXIF-turned frame.
        Packet packet = (Packet) new CameraHelper(0).processRequest(new ProcessingRequest(new ProcessingConfig(crop, 90, new Matrix()),
                new MemoryImageProxy(bounds.outWidth, bounds.outHeight, 256, planes, null)));
        System.out.println("capture packet for rotation 90: size " + packet.size + ", crop " + packet.cropRect.toShortString()
                + ", rotation " + packet.rotationDegrees);
    }
}
