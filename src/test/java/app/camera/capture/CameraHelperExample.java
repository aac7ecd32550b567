package app.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.getkeepsafe.relinker.ReLinker;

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
        System.setProperty("example.args", String.join("\n", args));
        org.junit.runner.Result run = JUnitCore.runClasses(CameraHelperExample.class);
        for (Failure failure : run.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("example.args").split("\n");
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = args[0];
        String[] abis = CameraHelper.listLibraryAbis(context, args[1]);
        System.out.println("ABIs: " + Arrays.toString(abis));
        A3.b_2 entry = CameraHelper.loadLibraryFromApk(context, abis, args[1], ReLinker.log(System.out::println));
        System.out.println("entry: " + (entry == null ? null : entry.c.getName() + " in " + entry.b.getName()));
        CameraHelper.closeQuietly(entry);

        // A stand-in back camera that takes HDR and preview stabilization, but not 60 fps.
        G.a_2 hdr = new G.a_2("HDR", null);
        G.a_2 stabilization = new G.a_2("PREVIEW_STABILIZATION", H.d_2.PREVIEW);
        L.E_2 camera = new L.E_2(1, Set.of(hdr, stabilization));
        F.s0_2 config = new F.s0_2(List.of(new G.a_2("FPS_60", null), stabilization),
                List.of(new F.y0_2(), new F.i0_2()), Set.of(hdr));
        System.out.println("feature group: " + CameraHelper.resolveFeatureGroup(config, camera));

        byte[] jpeg = Files.readAllBytes(Paths.get(args[2]));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        F.p0_2.Plane[] planes = {new F.p0_2.Plane(ByteBuffer.wrap(jpeg), 0, 0)};
        Bitmap postview = (Bitmap) new CameraHelper(15).processRequest(new V.b_2(
                new F.d0_2(bounds.outWidth, bounds.outHeight, 256, planes, null), null, 256, null, null, 90, new Matrix(), null));
        System.out.println("postview turned 90: " + postview.getWidth() + "x" + postview.getHeight());

        Rect crop = new Rect(0, 0, bounds.outWidth / 2, bounds.outHeight / 2);
        V.b_2 packet = (V.b_2) new CameraHelper(0).processRequest(new K.d_2(new K.n_2(crop, 90, new Matrix()),
                new F.d0_2(bounds.outWidth, bounds.outHeight, 256, planes, null)));
        System.out.println("capture packet for rotation 90: size " + packet.d + ", crop " + packet.e.toShortString()
                + ", rotation " + packet.f);
    }
}
