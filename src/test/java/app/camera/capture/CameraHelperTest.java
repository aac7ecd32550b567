package app.camera.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import F.N0_2;
import F.d0_2;
import F.p0_2;
import G.a_2;
import H.d_2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Size;

import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import com.getkeepsafe.relinker.ReLinker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final a_2 hdr = new a_2("HDR", null);
    private final a_2 fps60 = new a_2("FPS_60", null);
    private final a_2 stabilization = new a_2("PREVIEW_STABILIZATION", d_2.PREVIEW);
    private final a_2 ultraHdr = new a_2("JPEG_ULTRA_HDR", d_2.IMAGE_CAPTURE);
    private final L.E_2 camera = new L.E_2(1, Set.of(hdr, fps60, stabilization, ultraHdr));

    private String apk(String name, String... entries) throws IOException {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    private Object resolve(List<a_2> preferred, List<N0_2> useCases, Set<a_2> required) {
        H.c_2 group = CameraHelper.resolveFeatureGroup(new F.s0_2(preferred, useCases, required), camera);
        return group == null ? null : List.copyOf(group.a);
    }

    @Test
    public void findsLibraryInApks() throws IOException {
        String base = apk("base.apk", "lib/x86/libother.so", "lib/armeabi-v7a/libfoo.so");
        String split = apk("split.apk", "lib/arm64-v8a/libfoo.so", "lib/x86_64/libfoo.so");
        context.getApplicationInfo().sourceDir = base;
        context.getApplicationInfo().splitSourceDirs = new String[]{split};
        assertEquals(Set.of("armeabi-v7a", "arm64-v8a", "x86_64"), Set.of(CameraHelper.listLibraryAbis(context, "libfoo.so")));
        // The listing closes every APK that it opened.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().endsWith(".apk"));
        }

        String[] abis = {"x86_64", "arm64-v8a", "armeabi-v7a"};
        List<String> messages = new ArrayList<>();
        A3.b_2 entry = CameraHelper.loadLibraryFromApk(context, abis, "libfoo.so", ReLinker.log(messages::add));
        assertEquals("lib/armeabi-v7a/libfoo.so", entry.c.getName());
        assertEquals(base, entry.b.getName());
        assertEquals("Looking for lib/x86_64/libfoo.so in APK " + base + "...", messages.get(0));
        CameraHelper.closeQuietly(entry);
        assertThrows(IllegalStateException.class, entry.b::entries);

        entry = CameraHelper.loadLibraryFromApk(context, new String[]{"x86_64", "arm64-v8a"}, "libfoo.so", ReLinker.log(messages::add));
        assertEquals(split + " lib/x86_64/libfoo.so", entry.b.getName() + " " + entry.c.getName());
        assertNull(CameraHelper.loadLibraryFromApk(context, abis, "libbar.so", ReLinker.log(messages::add)));
    }

    @Test
    public void getSigningSignatures() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = new Signature[]{new Signature("0a1b2c")};
        PackageManager packageManager = context.getPackageManager();
        shadowOf(packageManager).installPackage(info);
        assertArrayEquals(info.signatures, new CameraHelper(0).getSigningSignatures(packageManager, "com.example.signed"));
    }

    @Test
    public void getUseCaseType() {
        assertEquals(d_2.PREVIEW, CameraHelper.getUseCaseType(new F.y0_2()));
        assertEquals(d_2.IMAGE_CAPTURE, CameraHelper.getUseCaseType(new F.i0_2()));
        assertEquals(d_2.VIDEO_CAPTURE, CameraHelper.getUseCaseType(new Q.f_2()));
        assertEquals(d_2.STREAM_SHARING, CameraHelper.getUseCaseType(new Z.e_2()));
        assertEquals(d_2.UNDEFINED, CameraHelper.getUseCaseType(new N0_2("Custom")));
    }

    @Test
    public void resolveFeatureGroup() {
        List<N0_2> preview = List.of(new F.y0_2());
        assertNull(resolve(List.of(), preview, Set.of()));
        a_2 unsupported = new a_2("FPS_240", null);
        // ultraHdr lacks its use case and is dropped; the unsupported one is left out of the group.
        assertEquals(List.of(hdr, stabilization, fps60),
                resolve(List.of(ultraHdr, stabilization, unsupported, fps60), preview, Set.of(hdr)));
        assertEquals(List.of(ultraHdr), resolve(List.of(ultraHdr), List.of(new F.i0_2()), Set.of()));
    }

    @Test
    public void rejectsWhatCannotBeResolved() {
        List<N0_2> preview = List.of(new F.y0_2());
        assertEquals("Custom is not supported", assertThrows(IllegalArgumentException.class,
                () -> resolve(List.of(), List.of(new F.y0_2(), new N0_2("Custom")), Set.of(hdr))).getMessage());
        assertEquals("IMAGE_CAPTURE must be added for JPEG_ULTRA_HDR", assertThrows(IllegalArgumentException.class,
                () -> resolve(List.of(), preview, Set.of(ultraHdr))).getMessage());
        assertEquals("Feature group is not supported", assertThrows(IllegalArgumentException.class,
                () -> resolve(List.of(hdr), preview, Set.of(new a_2("FPS_240", null)))).getMessage());
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> new CameraHelper(0).getSigningSignatures(context.getPackageManager(), "com.example.absent"));
        d0_2 raw = new d0_2(4, 4, 37, new p0_2.Plane[]{new p0_2.Plane(ByteBuffer.allocate(32), 8, 2)}, null);
        assertEquals("Invalid postview image format : 37", assertThrows(IllegalArgumentException.class,
                () -> new CameraHelper(15).processRequest(postview(raw, 0))).getMessage());
    }

    private static V.b_2 postview(p0_2 image, int rotationDegrees) {
        return new V.b_2(image, null, image.r(), new Size(image.getWidth(), image.getHeight()), null, rotationDegrees, new Matrix(), new CameraHelper(22));
    }

    // A YUV_420_888 frame, its top half one colour and its bottom half another, with U and V interleaved.
    private static d0_2 yuvFrame(int width, int height, int[] top, int[] bottom) {
        byte[] luma = new byte[width * height];
        byte[] chroma = new byte[width * height / 2];
        for (int y = 0; y < height; y++) {
            int[] yuv = y < height / 2 ? top : bottom;
            Arrays.fill(luma, y * width, (y + 1) * width, (byte) yuv[0]);
            for (int x = 0; y % 2 == 0 && x < width; x += 2) {
                chroma[y / 2 * width + x] = (byte) yuv[1];
                chroma[y / 2 * width + x + 1] = (byte) yuv[2];
            }
        }
        ByteBuffer v = ByteBuffer.wrap(chroma, 1, chroma.length - 1).slice();
        return new d0_2(width, height, 35, new p0_2.Plane[]{new p0_2.Plane(ByteBuffer.wrap(luma), width, 1),
                new p0_2.Plane(ByteBuffer.wrap(chroma), width, 2), new p0_2.Plane(v, width, 2)}, null);
    }

    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 3);
        }
    }

    @Test
    public void yuvPostviewBecomesTurnedBitmap() throws Exception {
        d0_2 frame = yuvFrame(640, 480, new int[]{76, 85, 255}, new int[]{29, 255, 107});
        Bitmap bitmap = (Bitmap) new CameraHelper(15).processRequest(postview(frame, 90));
        assertEquals(480, bitmap.getWidth());
        assertEquals(640, bitmap.getHeight());
        // Turned clockwise, the frame's red top half stands on the right and its blue bottom on the left.
        assertColor(Color.RED, bitmap.getPixel(470, 320));
        assertColor(Color.BLUE, bitmap.getPixel(10, 320));
        assertTrue(frame.closed);
    }

    // A JPEG whose left half is red and right half blue, with the given EXIF orientation.
    private d0_2 jpegImage(int width, int height, String orientation, Object info) throws IOException {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        return new d0_2(width, height, 256, new p0_2.Plane[]{new p0_2.Plane(bytes, 0, 0)}, info);
    }

    @Test
    public void jpegPostviewBecomesTurnedBitmap() throws Exception {
        d0_2 image = jpegImage(60, 40, "1", null);
        Bitmap bitmap = (Bitmap) new CameraHelper(15).processRequest(postview(image, 90));
        assertEquals(40, bitmap.getWidth());
        assertEquals(60, bitmap.getHeight());
        assertColor(Color.RED, bitmap.getPixel(20, 5));
        assertColor(Color.BLUE, bitmap.getPixel(20, 55));
        assertTrue(image.closed);
    }

    private static V.b_2 capture(Rect crop, int rotationDegrees, Matrix sensorToBuffer, p0_2 image) throws Exception {
        return (V.b_2) new CameraHelper(0).processRequest(new K.d_2(new K.n_2(crop, rotationDegrees, sensorToBuffer), image));
    }

    @Test
    public void jpegCaptureIsTurnedByWhatExifLacks() throws Exception {
        CameraHelper captureResult = new CameraHelper(22);
        d0_2 image = jpegImage(640, 480, "6", new Q.c_2(captureResult));
        Matrix sensorToBuffer = new Matrix();
        sensorToBuffer.setScale(0.5f, 0.5f);
        // 180 requested, 90 already in EXIF: a quarter turn clockwise remains.
        V.b_2 packet = capture(new Rect(0, 0, 320, 240), 180, sensorToBuffer, image);
        assertSame(image, packet.a);
        assertTrue(packet.b != null);
        assertEquals(256, packet.c);
        assertEquals(new Size(480, 640), packet.d);
        assertEquals(new Rect(240, 0, 480, 320), packet.e);
        assertEquals(90, packet.f);
        float[] point = {200, 100};
        packet.g.mapPoints(point);
        assertArrayEquals(new float[]{430, 100}, point, 0.01f);
        point = new float[]{200, 100};
        sensorToBuffer.mapPoints(point);
        assertArrayEquals(new float[]{100, 50}, point, 0.01f);
        assertSame(captureResult, packet.h);
    }

    @Test
    public void yuvCaptureKeepsItsConfig() throws Exception {
        d0_2 frame = yuvFrame(64, 48, new int[]{76, 85, 255}, new int[]{29, 255, 107});
        Rect crop = new Rect(1, 2, 30, 40);
        Matrix sensorToBuffer = new Matrix();
        V.b_2 packet = capture(crop, 90, sensorToBuffer, frame);
        assertNull(packet.b);
        assertEquals(35, packet.c);
        assertEquals(new Size(64, 48), packet.d);
        assertSame(crop, packet.e);
        assertEquals(90, packet.f);
        assertSame(sensorToBuffer, packet.g);
        // Without a capture result in the image's info, the packet carries an empty one.
        assertEquals(L.s_2.UNKNOWN, packet.h.i());
        assertEquals(L.u_2.UNKNOWN, packet.h.k());
        assertEquals(L.t_2.UNKNOWN, packet.h.n());
        assertEquals(-1L, packet.h.f());
        assertNull(packet.h.m());
        assertSame(L.Y0_2.b, packet.h.a());
    }

    @Test
    public void metadataText() {
        assertEquals("Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}", new CameraHelper(4).toString());
    }

    @Test
    public void rotationQuirkKeepsJpegUnturned() throws Exception {
        S.a_2.a.quirks.add(new ImageCaptureRotationOptionQuirk());
        try {
            Rect crop = new Rect(0, 0, 32, 24);
            V.b_2 packet = capture(crop, 180, new Matrix(), jpegImage(64, 48, "6", null));
            assertTrue(packet.b != null);
            assertEquals(new Size(64, 48), packet.d);
            assertSame(crop, packet.e);
            assertEquals(180, packet.f);
        } finally {
            S.a_2.a.quirks.clear();
        }
    }
}
