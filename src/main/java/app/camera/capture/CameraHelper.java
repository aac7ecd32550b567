package app.camera.capture;

import B0.A_2;

import F.C0_2;
import F.N0_2;
import F.y0_2;

import L.O0_2;
import L.Y0_2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.media.ExifInterface;
import android.util.Size;

import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import com.getkeepsafe.relinker.ReLinkerInstance;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

/**
 * Instances are selected by type; the interface methods below return fixed defaults such as
 * UNKNOWN, -1, null or false.
 */
public class CameraHelper implements A_2, H.b_2, L.v_2, L.g0_2, N.e_2 {
    public static CameraHelper instance;

    // Selects the behaviour of processRequest and toString.
    public final int type;

    public CameraHelper(int i) {
        this.type = i;
    }

    @Override
    public String toString() {
        // Type 4 prints a fixed metadata description, and every other type uses Object's form.
        switch (this.type) {
            case 4:
                return "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}";
            default:
                return super.toString();
        }
    }

    /**
     * A null argument is ignored, and any IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    // Searches every APK for lib/<abi>/<libraryName>; the returned entry keeps its zip file open.
    public static A3.b_2 loadLibraryFromApk(Context context, String[] abis, String libraryName, ReLinkerInstance logger) {
        // APKs are searched base first, so a match there wins over a split APK.
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            int attempt = 0;
            // Opening is tried at most 5 times, and an APK that never opens is skipped.
            while (attempt++ < 5) {
                try {
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    // ignored
                }
            }
            if (zipFile != null) {
                int pass = 0;
                while (pass++ < 5) {
                    // ABIs are tried in the given order, so earlier entries take precedence within
                    // one APK.
                    for (String abi : abis) {
                        String entryName = "lib" + File.separatorChar + abi + File.separatorChar + libraryName;
                        logger.log("Looking for %s in APK %s...", entryName, apkPath);
                        ZipEntry entry = zipFile.getEntry(entryName);
                        if (entry != null) {
                            // The zip stays open on success, and the caller owns the returned
                            // entry and must close it; it is closed here only when no entry
                            // matches.
                            A3.b_2 libraryEntry = new A3.b_2(5, false);
                            libraryEntry.b = zipFile;
                            libraryEntry.c = entry;
                            return libraryEntry;
                        }
                    }
                }
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // Returns null when no APK holds the library for any of the given ABIs.
        return null;
    }

    public static H.d_2 getUseCaseType(N0_2 useCase) {
        Intrinsics.checkNotNullParameter(useCase, "<this>");
        // The first matching check wins; UNDEFINED makes resolveFeatureGroup reject the use case.
        if (useCase instanceof y0_2) {
            return H.d_2.PREVIEW;
        }
        if (useCase instanceof F.i0_2) {
            return H.d_2.IMAGE_CAPTURE;
        }
        if (Q.f_2.z(useCase)) {
            return H.d_2.VIDEO_CAPTURE;
        }
        if (useCase instanceof Z.e_2) {
            return H.d_2.STREAM_SHARING;
        }
        return H.d_2.UNDEFINED;
    }

    public static String[] listLibraryAbis(Context context, String libraryName) {
        // The group captures exactly one path segment between lib/ and the library name.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName);
        // A set removes ABIs repeated across APKs; the result order is unspecified and the array
        // is empty when nothing matches.
        HashSet<String> abis = new HashSet<>();
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException e) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    abis.add(matcher.group(1));
                }
            }
            closeQuietly(zipFile);
        }
        return abis.toArray(new String[abis.size()]);
    }

    public static H.c_2 resolveFeatureGroup(F.s0_2 sessionConfig, L.E_2 lensFacingSelector) {
        A.e_2 defaultFeatureGroupResolver = new A.e_2(11, lensFacingSelector);
        e5.b_2.r("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = " + sessionConfig + ", lensFacing = " + lensFacingSelector.d());
        Set<G.a_2> requiredFeatures = sessionConfig.f;
        List<G.a_2> preferredFeatures = sessionConfig.c;
        // A config with no features at all needs no resolution and yields null.
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            return null;
        }
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            throw new IllegalArgumentException("Must have at least one required or preferred feature");
        }
        List<N0_2> useCases = sessionConfig.d;
        Object result = null;
        // Checks run in order, and the first failure wins: an unclassified use case, then a
        // required-feature conflict, then resolution with the remaining preferred features.
        for (N0_2 useCase : useCases) {
            if (getUseCaseType(useCase) == H.d_2.UNDEFINED) {
                result = new J.c_2(useCase);
                break;
            }
        }
        if (result == null) {
            Iterator<G.a_2> it = requiredFeatures.iterator();
            while (it.hasNext()) {
                J.d_2 conflict = A.e_2.r(it.next(), useCases);
                if (conflict != null) {
                    result = conflict;
                    break;
                }
            }
        }
        if (result == null) {
            ArrayList<G.a_2> filteredPreferredFeatures = new ArrayList<>();
            // A conflicting preferred feature is only logged and dropped, while a conflicting
            // required feature fails the whole resolution.
            for (G.a_2 feature : preferredFeatures) {
                J.d_2 conflict = A.e_2.r(feature, useCases);
                if (conflict != null) {
                    e5.b_2.r("DefaultFeatureGroupResolver", "resolveFeatureGroup: filtered out preferred feature due to " + conflict);
                }
                if (conflict == null) {
                    filteredPreferredFeatures.add(feature);
                }
            }
            e5.b_2.r("DefaultFeatureGroupResolver", "resolveFeatureGroup: filteredPreferredFeatures = " + filteredPreferredFeatures);
            result = defaultFeatureGroupResolver.q(sessionConfig, filteredPreferredFeatures, 0, EmptySet.INSTANCE);
        }
        // Each failure kind maps to an IllegalArgumentException; any other result type throws
        // NoWhenBranchMatchedException.
        if (result instanceof J.a_2) {
            H.c_2 featureGroup = ((J.a_2) result).a;
            e5.b_2.r("ResolvedFeatureGroup", "resolvedFeatureGroup = " + featureGroup);
            return featureGroup;
        } else if (result instanceof J.b_2) {
            throw new IllegalArgumentException("Feature group is not supported");
        } else if (result instanceof J.c_2) {
            throw new IllegalArgumentException(((J.c_2) result).a + " is not supported");
        } else if (result instanceof J.d_2) {
            throw new IllegalArgumentException(((J.d_2) result).a + " must be added for " + ((J.d_2) result).b);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Y0_2 a() {
        return Y0_2.b;
    }

    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    public Signature[] getSigningSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public L.s_2 i() {
        return L.s_2.UNKNOWN;
    }

    @Override
    public L.h0_2 j(int i) {
        return null;
    }

    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        // The base APK is always first, followed by the splits in their listed order.
        String[] paths = new String[splitSourceDirs.length + 1];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
        return paths;
    }

    @Override
    public boolean r(int i) {
        return false;
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public void c() {
    }

    @Override
    public void close() {
    }

    @Override
    public L.u_2 k() {
        return L.u_2.UNKNOWN;
    }

    @Override
    public void l(int first, int second, int third, int fourth) {
    }

    @Override
    public void g(String value) {
    }

    @Override
    public void d(int first, int second, int third, boolean flag) {
    }

    @Override
    public boolean h(O0_2 item) {
        return false;
    }

    public Object processRequest(Object input) throws Exception {
        switch (this.type) {
            case 15: {
                V.b_2 processedImage = (V.b_2) input;
                int format = processedImage.c;
                Object image = processedImage.a;
                int rotationDegrees = processedImage.f;
                Bitmap bitmap;
                if (format == ImageFormat.YUV_420_888) {
                    F.p0_2 imageProxy = (F.p0_2) image;
                    try {
                        // Quarter turns swap the output sides, so 640x480 at 90 degrees becomes a
                        // 480x640 reader.
                        boolean swapSides = rotationDegrees % 180 != 0;
                        int outputWidth = swapSides ? imageProxy.getHeight() : imageProxy.getWidth();
                        int outputHeight = swapSides ? imageProxy.getWidth() : imageProxy.getHeight();
                        C0_2 imageReader = new C0_2(a.a_2.f(outputWidth, outputHeight, PixelFormat.RGBA_8888, 2));
                        try {
                            // The scratch buffer holds 4 bytes per pixel, so 640x480 needs
                            // 1,228,800 bytes.
                            F.d0_2 rgbImage = ImageProcessingUtil.d(imageProxy, imageReader, ByteBuffer.allocateDirect(imageProxy.getWidth() * imageProxy.getHeight() * 4), rotationDegrees, false);
                            // The source image is closed as soon as conversion returns, even when
                            // the result is null.
                            imageProxy.close();
                            if (rgbImage == null) {
                                throw new F.j0_2("Can't covert YUV to RGB", null);
                            }
                            bitmap = O.i_2.g(rgbImage);
                            rgbImage.close();
                        } finally {
                            // The reader is released on both the success and the failure paths.
                            imageReader.close();
                        }
                    } catch (UnsupportedOperationException e) {
                        throw new F.j0_2("Can't convert " + (format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG") + " to bitmap", e);
                    }
                } else if (format == ImageFormat.JPEG || format == ImageFormat.JPEG_R) {
                    try {
                        F.p0_2 jpegImage = (F.p0_2) image;
                        Bitmap decoded = O.i_2.g(jpegImage);
                        jpegImage.close();
                        Matrix matrix = new Matrix();
                        // A decoded JPEG is not yet rotated, so it is rotated here with filtering.
                        matrix.postRotate(rotationDegrees);
                        bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                    } catch (UnsupportedOperationException e) {
                        throw new F.j0_2("Can't convert " + (format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG") + " to bitmap", e);
                    }
                } else {
                    // Only YUV_420_888, JPEG and JPEG_R are accepted; any other format fails here.
                    throw new IllegalArgumentException("Invalid postview image format : " + format);
                }
                return bitmap;
            }
            default: {
                K.d_2 processingRequest = (K.d_2) input;
                F.p0_2 imageProxy = processingRequest.b;
                K.n_2 processingConfig = processingRequest.a;
                N.h_2 exifData = null;
                // exifData stays null unless O.i_2.A accepts the image format.
                if (O.i_2.A(imageProxy.r())) {
                    try {
                                ByteBuffer buffer = imageProxy.h()[0].c();
                        ((Buffer) buffer).rewind();
                        byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        exifData = new N.h_2(new ExifInterface(new ByteArrayInputStream(bytes)));
                        ((Buffer) imageProxy.h()[0].c()).rewind();
                    } catch (IOException e) {
                        throw new F.j0_2("Failed to extract EXIF data.", e);
                    }
                }
                if (S.a_2.a.g(ImageCaptureRotationOptionQuirk.class) != null) {
                    // With this quirk present, no crop or rotation is remapped; the request falls
                    // through to the unrotated path below.
                } else if (O.i_2.A(imageProxy.r())) {
                    F.f_2.h(exifData, "JPEG image must have exif.");
                    Size size = new Size(imageProxy.getWidth(), imageProxy.getHeight());
                    // The rotation still to apply is the requested rotation minus what EXIF
                    // already records; for example 90 - 90 = 0 keeps 640x480, while 90 - 0 = 90
                    // gives 480x640 when N.t_2.d accepts it.
                    int rotation = processingConfig.e - exifData.b();
                    Size rotatedSize = N.t_2.d(N.t_2.k(rotation)) ? new Size(size.getHeight(), size.getWidth()) : size;
                    Matrix transform = N.t_2.a(new RectF(0.0f, 0.0f, size.getWidth(), size.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), rotation, false);
                    RectF rectF = new RectF(processingConfig.d);
                    transform.mapRect(rectF);
                    // A rotation can leave left greater than right or top greater than bottom, so
                    // the rectangle is sorted before it is rounded to integer pixels.
                    rectF.sort();
                    Rect rect = new Rect();
                    rectF.round(rect);
                    int exifRotation = exifData.b();
                    // The copy keeps processingConfig.g unchanged, because postConcat below would
                    // otherwise modify the shared matrix.
                    Matrix sensorToBufferTransform = new Matrix(processingConfig.g);
                    sensorToBufferTransform.postConcat(transform);
                    L.v_2 captureResult;
                    if (imageProxy.i() instanceof Q.c_2) {
                        captureResult = ((Q.c_2) imageProxy.i()).a;
                    } else {
                        // Without a Q.c_2 tag, type 22 serves as a capture result whose getters
                        // return UNKNOWN, -1 or null.
                        captureResult = new CameraHelper(22);
                    }
                    return new V.b_2(imageProxy, exifData, imageProxy.r(), rotatedSize, rect, exifRotation, sensorToBufferTransform, captureResult);
                }
                // The config's crop, rotation and transform are passed through unchanged; a JPEG
                // here must still have EXIF data.
                Rect cropRect = processingConfig.d;
                L.v_2 captureResult;
                if (imageProxy.i() instanceof Q.c_2) {
                    captureResult = ((Q.c_2) imageProxy.i()).a;
                } else {
                    captureResult = new CameraHelper(22);
                }
                int rotationDegrees = processingConfig.e;
                Matrix sensorToBufferTransform = processingConfig.g;
                Size size = new Size(imageProxy.getWidth(), imageProxy.getHeight());
                if (O.i_2.A(imageProxy.r())) {
                    F.f_2.h(exifData, "JPEG image must have Exif.");
                }
                return new V.b_2(imageProxy, exifData, imageProxy.r(), size, cropRect, rotationDegrees, sensorToBufferTransform, captureResult);
            }
        }
    }

    public boolean matchesSequence(CharSequence charSequence) {
        return false;
    }

    @Override
    public long f() {
        return -1L;
    }

    @Override
    public CaptureResult m() {
        return null;
    }

    @Override
    public L.t_2 n() {
        return L.t_2.UNKNOWN;
    }
}
