/*
 * Checks the camera helpers under Robolectric: finding a native library in base and split APKs,
 * reading package signatures, mapping use cases to types, resolving a feature group against a
 * camera's supported set, and turning postview and capture images. Fixtures build real files in a
 * temporary folder, either empty-entry zips or JPEGs with a set EXIF orientation, or they build
 * YUV frames in memory. Each image is wrapped in a MemoryImageProxy and passed through
 * processRequest, and the assertions trace sizes, crops, pixel colours and transforms through the
 * turn. One test adds a device quirk to a shared list and must clear it.
 */
package app.camera.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import androidx.camera.core.CameraCaptureResultImageInfo;
import androidx.camera.core.CameraInfoInternal;
import androidx.camera.core.GroupableFeature;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MemoryImageProxy;
import androidx.camera.core.Packet;
import androidx.camera.core.Preview;
import androidx.camera.core.ProcessingConfig;
import androidx.camera.core.ProcessingRequest;
import androidx.camera.core.ResolvedFeatureGroup;
import androidx.camera.core.SessionConfig;
import androidx.camera.core.StreamSharing;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseType;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.camera.video.VideoCapture;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ZipFileInZipEntry;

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
    private final GroupableFeature hdr = new GroupableFeature("HDR", null);
    private final GroupableFeature fps60 = new GroupableFeature("FPS_60", null);
    private final GroupableFeature stabilization = new GroupableFeature("PREVIEW_STABILIZATION", UseCaseType.PREVIEW);
    private final GroupableFeature ultraHdr = new GroupableFeature("JPEG_ULTRA_HDR", UseCaseType.IMAGE_CAPTURE);
    /**
     * Supports all four features above, and isFeatureGroupSupported is a containsAll check, so any
     * set built only from them passes while FPS_240 fails.
     */
    private final CameraInfoInternal camera = new CameraInfoInternal(1, Set.of(hdr, fps60, stabilization, ultraHdr));

    /**
     * Entries are written empty, since only their names matter to the library search. The
     * try-with-resources finishes the zip before its path is returned.
     */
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

    private Object resolve(List<GroupableFeature> preferred, List<UseCase> useCases, Set<GroupableFeature> required) {
        ResolvedFeatureGroup group = CameraHelper.resolveFeatureGroup(new SessionConfig(preferred, useCases, required), camera);
        // List.copyOf gives a List, so assertEquals against List.of checks both the members and
        // their order.
        return group == null ? null : List.copyOf(group.features);
    }

    @Test
    public void findsLibraryInApks() throws IOException {
        String base = apk("base.apk", "lib/x86/libother.so", "lib/armeabi-v7a/libfoo.so");
        String split = apk("split.apk", "lib/arm64-v8a/libfoo.so", "lib/x86_64/libfoo.so");
        context.getApplicationInfo().sourceDir = base;
        context.getApplicationInfo().splitSourceDirs = new String[]{split};
        // Set.of throws on duplicate elements, so this also checks that no ABI is listed twice.
        // libother.so under x86 must not add x86.
        assertEquals(Set.of("armeabi-v7a", "arm64-v8a", "x86_64"), Set.of(CameraHelper.listLibraryAbis(context, "libfoo.so")));
        // The listing closes every APK that it opened.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().endsWith(".apk"));
        }

        String[] abis = {"x86_64", "arm64-v8a", "armeabi-v7a"};
        List<String> messages = new ArrayList<>();
        // APKs form the outer loop, so base is searched for every ABI first. That is why
        // armeabi-v7a in base wins, although x86_64 is preferred and sits in the split.
        ZipFileInZipEntry entry = CameraHelper.loadLibraryFromApk(context, abis, "libfoo.so", ReLinker.log(messages::add));
        assertEquals("lib/armeabi-v7a/libfoo.so", entry.zipEntry.getName());
        assertEquals(base, entry.zipFile.getName());
        assertEquals("Looking for lib/x86_64/libfoo.so in APK " + base + "...", messages.get(0));
        CameraHelper.closeQuietly(entry);
        // ZipFile.entries throws IllegalStateException once the zip file is closed, which shows
        // closeQuietly closed it.
        assertThrows(IllegalStateException.class, entry.zipFile::entries);

        // Without armeabi-v7a, base matches nothing and the split is searched. x86_64 comes first
        // in the array, so it beats arm64-v8a.
        entry = CameraHelper.loadLibraryFromApk(context, new String[]{"x86_64", "arm64-v8a"}, "libfoo.so", ReLinker.log(messages::add));
        assertEquals(split + " lib/x86_64/libfoo.so", entry.zipFile.getName() + " " + entry.zipEntry.getName());
        assertNull(CameraHelper.loadLibraryFromApk(context, abis, "libbar.so", ReLinker.log(messages::add)));
    }

    @Test
    public void getSigningSignatures() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = new Signature[]{new Signature("0a1b2c")};
        PackageManager packageManager = context.getPackageManager();
        shadowOf(packageManager).installPackage(info);
        // installPackage on the shadow registers the package, so the PackageManager lookup finds
        // it. assertArrayEquals compares the signatures element by element.
        assertArrayEquals(info.signatures, new CameraHelper(0).getSigningSignatures(packageManager, "com.example.signed"));
    }

    @Test
    public void getUseCaseType() {
        assertEquals(UseCaseType.PREVIEW, CameraHelper.getUseCaseType(new Preview()));
        assertEquals(UseCaseType.IMAGE_CAPTURE, CameraHelper.getUseCaseType(new ImageCapture()));
        assertEquals(UseCaseType.VIDEO_CAPTURE, CameraHelper.getUseCaseType(new VideoCapture()));
        assertEquals(UseCaseType.STREAM_SHARING, CameraHelper.getUseCaseType(new StreamSharing()));
        // A plain UseCase matches none of the known subclasses, so it maps to UNDEFINED.
        assertEquals(UseCaseType.UNDEFINED, CameraHelper.getUseCaseType(new UseCase("Custom")));
    }

    @Test
    public void resolveFeatureGroup() {
        List<UseCase> preview = List.of(new Preview());
        // Nothing preferred and nothing required gives null, not an empty group.
        assertNull(resolve(List.of(), preview, Set.of()));
        // Required features come first, then the kept preferred ones in the order given.
        GroupableFeature unsupported = new GroupableFeature("FPS_240", null);
        // ultraHdr lacks its use case and is dropped; the unsupported one is left out of the group.
        assertEquals(List.of(hdr, stabilization, fps60),
                resolve(List.of(ultraHdr, stabilization, unsupported, fps60), preview, Set.of(hdr)));
        // With an ImageCapture among the use cases, ultraHdr's use case is present, so it is kept.
        assertEquals(List.of(ultraHdr), resolve(List.of(ultraHdr), List.of(new ImageCapture()), Set.of()));
    }

    @Test
    public void rejectsWhatCannotBeResolved() {
        List<UseCase> preview = List.of(new Preview());
        // A use case of UNDEFINED type is rejected, and the name it was built with goes into the
        // message.
        assertEquals("Custom is not supported", assertThrows(IllegalArgumentException.class,
                () -> resolve(List.of(), List.of(new Preview(), new UseCase("Custom")), Set.of(hdr))).getMessage());
        // A required feature whose use case is missing throws, where a preferred one would only be
        // dropped.
        assertEquals("IMAGE_CAPTURE must be added for JPEG_ULTRA_HDR", assertThrows(IllegalArgumentException.class,
                () -> resolve(List.of(), preview, Set.of(ultraHdr))).getMessage());
        // An unsupported required feature fails the whole group, even next to a supported
        // preferred one.
        assertEquals("Feature group is not supported", assertThrows(IllegalArgumentException.class,
                () -> resolve(List.of(hdr), preview, Set.of(new GroupableFeature("FPS_240", null)))).getMessage());
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> new CameraHelper(0).getSigningSignatures(context.getPackageManager(), "com.example.absent"));
        // Format 37 is refused for postview, and the message carries the format code.
        MemoryImageProxy raw = new MemoryImageProxy(4, 4, 37, new ImageProxy.PlaneProxy[]{new ImageProxy.PlaneProxy(ByteBuffer.allocate(32), 8, 2)}, null);
        assertEquals("Invalid postview image format : 37", assertThrows(IllegalArgumentException.class,
                () -> new CameraHelper(15).processRequest(postview(raw, 0))).getMessage());
    }

    private static Packet postview(ImageProxy image, int rotationDegrees) {
        // Builds a packet with the image's own format and size, no EXIF or crop, an identity
        // transform, and a CameraHelper(22) as its capture result. The JPEG capture test also
        // hands a CameraHelper to CameraCaptureResultImageInfo as a capture result.
        return new Packet(image, null, image.getFormat(), new Size(image.getWidth(), image.getHeight()), null, rotationDegrees, new Matrix(), new CameraHelper(22));
    }

    // A YUV_420_888 frame, its top half one colour and its bottom half another, with U and V interleaved.
    private static MemoryImageProxy yuvFrame(int width, int height, int[] top, int[] bottom) {
        // Luma has one byte per pixel. The chroma array holds one row of interleaved U,V pairs per
        // two luma rows, so 640x480 gives 307200 luma bytes and 153600 chroma bytes.
        byte[] luma = new byte[width * height];
        byte[] chroma = new byte[width * height / 2];
        for (int y = 0; y < height; y++) {
            int[] yuv = y < height / 2 ? top : bottom;
            Arrays.fill(luma, y * width, (y + 1) * width, (byte) yuv[0]);
            // Only even rows write chroma, into chroma row y/2. x steps by two, putting U at the
            // even offset and V at the odd offset after it.
            for (int x = 0; y % 2 == 0 && x < width; x += 2) {
                chroma[y / 2 * width + x] = (byte) yuv[1];
                chroma[y / 2 * width + x + 1] = (byte) yuv[2];
            }
        }
        // The V plane shares the chroma array from index 1, and slice() makes that index its
        // position 0. With pixel stride 2 it then reads only V bytes, while the U plane reads the
        // even ones.
        ByteBuffer v = ByteBuffer.wrap(chroma, 1, chroma.length - 1).slice();
        return new MemoryImageProxy(width, height, 35, new ImageProxy.PlaneProxy[]{new ImageProxy.PlaneProxy(ByteBuffer.wrap(luma), width, 1),
                new ImageProxy.PlaneProxy(ByteBuffer.wrap(chroma), width, 2), new ImageProxy.PlaneProxy(v, width, 2)}, null);
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 3, and leaves alpha
     * unchecked. The tolerance allows for rounding in colour conversion and JPEG coding.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 3);
        }
    }

    @Test
    public void yuvPostviewBecomesTurnedBitmap() throws Exception {
        MemoryImageProxy frame = yuvFrame(640, 480, new int[]{76, 85, 255}, new int[]{29, 255, 107});
        Bitmap bitmap = (Bitmap) new CameraHelper(15).processRequest(postview(frame, 90));
        // A 90 turn swaps 640x480 to 480x640.
        assertEquals(480, bitmap.getWidth());
        assertEquals(640, bitmap.getHeight());
        // Turned clockwise, the frame's red top half stands on the right and its blue bottom on the left.
        assertColor(Color.RED, bitmap.getPixel(470, 320));
        assertColor(Color.BLUE, bitmap.getPixel(10, 320));
        // Processing closes the input image once the bitmap is made.
        assertTrue(frame.closed);
    }

    // A JPEG whose left half is red and right half blue, with the given EXIF orientation.
    private MemoryImageProxy jpegImage(int width, int height, String orientation, Object info) throws IOException {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // i % width is the column, so columns below width/2 are red.
            pixels[i] = i % width < width / 2 ? Color.RED : Color.BLUE;
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // ExifInterface rewrites the saved JPEG with the orientation tag, and only then are the
        // file's bytes read.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        // One plane holds the whole compressed file with zero strides. info becomes the image's
        // info and can carry a capture result.
        return new MemoryImageProxy(width, height, 256, new ImageProxy.PlaneProxy[]{new ImageProxy.PlaneProxy(bytes, 0, 0)}, info);
    }

    @Test
    public void jpegPostviewBecomesTurnedBitmap() throws Exception {
        // Orientation 1 adds no turn, so the full 90 applies and 60x40 becomes 40x60. The red left
        // half lands on top, hence red at y 5 and blue at y 55.
        MemoryImageProxy image = jpegImage(60, 40, "1", null);
        Bitmap bitmap = (Bitmap) new CameraHelper(15).processRequest(postview(image, 90));
        assertEquals(40, bitmap.getWidth());
        assertEquals(60, bitmap.getHeight());
        assertColor(Color.RED, bitmap.getPixel(20, 5));
        assertColor(Color.BLUE, bitmap.getPixel(20, 55));
        assertTrue(image.closed);
    }

    private static Packet capture(Rect crop, int rotationDegrees, Matrix sensorToBuffer, ImageProxy image) throws Exception {
        // The CameraHelper(0) instance answers a ProcessingRequest with a Packet.
        return (Packet) new CameraHelper(0).processRequest(new ProcessingRequest(new ProcessingConfig(crop, rotationDegrees, sensorToBuffer), image));
    }

    @Test
    public void jpegCaptureIsTurnedByWhatExifLacks() throws Exception {
        CameraHelper captureResult = new CameraHelper(22);
        // EXIF orientation 6 records a quarter turn clockwise.
        MemoryImageProxy image = jpegImage(640, 480, "6", new CameraCaptureResultImageInfo(captureResult));
        Matrix sensorToBuffer = new Matrix();
        sensorToBuffer.setScale(0.5f, 0.5f);
        // 180 requested, 90 already in EXIF: a quarter turn clockwise remains.
        Packet packet = capture(new Rect(0, 0, 320, 240), 180, sensorToBuffer, image);
        // The JPEG is not re-encoded: the packet holds the very same image.
        assertSame(image, packet.data);
        assertTrue(packet.exif != null);
        assertEquals(256, packet.format);
        // Size, crop and transform describe the image as its EXIF already turns it, so 640x480
        // becomes 480x640.
        assertEquals(new Size(480, 640), packet.size);
        // A clockwise quarter turn of a 480-high source maps (x, y) to (480 - y, x). The corners
        // (0,0) and (320,240) go to (480,0) and (240,320), giving Rect(240,0,480,320).
        assertEquals(new Rect(240, 0, 480, 320), packet.cropRect);
        assertEquals(90, packet.rotationDegrees);
        float[] point = {200, 100};
        packet.sensorToBufferTransform.mapPoints(point);
        // (200,100) is first scaled to (100,50), then turned to (480 - 50, 100) = (430,100).
        assertArrayEquals(new float[]{430, 100}, point, 0.01f);
        point = new float[]{200, 100};
        sensorToBuffer.mapPoints(point);
        // The caller's matrix still maps as before, so the packet's turned transform is a separate
        // one.
        assertArrayEquals(new float[]{100, 50}, point, 0.01f);
        // The capture result is taken from the image's info.
        assertSame(captureResult, packet.cameraCaptureResult);
    }

    @Test
    public void yuvCaptureKeepsItsConfig() throws Exception {
        MemoryImageProxy frame = yuvFrame(64, 48, new int[]{76, 85, 255}, new int[]{29, 255, 107});
        Rect crop = new Rect(1, 2, 30, 40);
        Matrix sensorToBuffer = new Matrix();
        Packet packet = capture(crop, 90, sensorToBuffer, frame);
        assertNull(packet.exif);
        assertEquals(35, packet.format);
        assertEquals(new Size(64, 48), packet.size);
        // A YUV frame has no EXIF, so the size stays unturned and the crop and transform pass
        // through as the very same objects.
        assertSame(crop, packet.cropRect);
        assertEquals(90, packet.rotationDegrees);
        assertSame(sensorToBuffer, packet.sensorToBufferTransform);
        // Without a capture result in the image's info, the packet carries an empty one.
        assertEquals(L.s_2.UNKNOWN, packet.cameraCaptureResult.i());
        assertEquals(L.u_2.UNKNOWN, packet.cameraCaptureResult.k());
        assertEquals(L.t_2.UNKNOWN, packet.cameraCaptureResult.n());
        assertEquals(-1L, packet.cameraCaptureResult.f());
        assertNull(packet.cameraCaptureResult.m());
        // The empty tag bundle is the shared Y0_2.b instance, checked by identity.
        assertSame(L.Y0_2.b, packet.cameraCaptureResult.a());
    }

    @Test
    public void metadataText() {
        // The text lists both reversal flags and the location, here at their unset values.
        assertEquals("Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}", new CameraHelper(4).toString());
    }

    @Test
    public void rotationQuirkKeepsJpegUnturned() throws Exception {
        // DeviceQuirks.INSTANCE is shared across tests, so the quirk is added only inside the try
        // and the list is cleared in finally.
        DeviceQuirks.INSTANCE.quirks.add(new ImageCaptureRotationOptionQuirk());
        try {
            Rect crop = new Rect(0, 0, 32, 24);
            Packet packet = capture(crop, 180, new Matrix(), jpegImage(64, 48, "6", null));
            assertTrue(packet.exif != null);
            // With the quirk, the EXIF turn is ignored: the size stays 64x48, the crop object is
            // passed through, and the whole 180 is left to apply.
            assertEquals(new Size(64, 48), packet.size);
            assertSame(crop, packet.cropRect);
            assertEquals(180, packet.rotationDegrees);
        } finally {
            DeviceQuirks.INSTANCE.quirks.clear();
        }
    }
}
