/*
 * Holds unrelated helpers, with an int type fixed at construction choosing how toString and
 * processRequest behave. One group of static methods finds native libraries inside the app's APK
 * files: getApkPaths lists the base and split APKs, listLibraryAbis collects ABI folders holding a
 * library, and loadLibraryFromApk returns an open zip entry for the first match.
 * resolveFeatureGroup checks a SessionConfig's use cases and features, then hands the rest to
 * DefaultFeatureGroupResolver. processRequest either turns a postview Packet into a rotated Bitmap
 * (type 15) or turns a ProcessingRequest into a Packet (other types). The interface overrides
 * return fixed values, so an instance can stand in as an empty capture result.
 */
package app.camera.capture;

import B0.A_2;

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

import androidx.camera.core.CameraCaptureResult;
import androidx.camera.core.CameraCaptureResultImageInfo;
import androidx.camera.core.CameraInfoInternal;
import androidx.camera.core.DefaultFeatureGroupResolver;
import androidx.camera.core.Exif;
import androidx.camera.core.FeatureGroupResolutionResult.Supported;
import androidx.camera.core.FeatureGroupResolutionResult.Unsupported;
import androidx.camera.core.FeatureGroupResolutionResult.UnsupportedUseCase;
import androidx.camera.core.FeatureGroupResolutionResult.UseCaseMissing;
import androidx.camera.core.GroupableFeature;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageReaderProxys;
import androidx.camera.core.ImageUtil;
import androidx.camera.core.Logger;
import androidx.camera.core.MemoryImageProxy;
import androidx.camera.core.Packet;
import androidx.camera.core.Preview;
import androidx.camera.core.ProcessingConfig;
import androidx.camera.core.ProcessingRequest;
import androidx.camera.core.ResolvedFeatureGroup;
import androidx.camera.core.SafeCloseImageReaderProxy;
import androidx.camera.core.SessionConfig;
import androidx.camera.core.StreamSharing;
import androidx.camera.core.TransformUtils;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseType;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.camera.video.VideoCapture;
import androidx.core.util.Preconditions;

import com.getkeepsafe.relinker.ReLinkerInstance;
import com.getkeepsafe.relinker.ZipFileInZipEntry;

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
 * Every interface method here returns a constant or does nothing, whatever the type, so instances
 * carry no state beyond type.
 */
public class CameraHelper implements A_2, H.b_2, CameraCaptureResult, L.g0_2, N.e_2 {
    public static CameraHelper instance;

    // Selects the behaviour of processRequest and toString.
    public final int type;

    /**
     * The type cannot change after construction; pick it to match the processRequest or toString
     * branch needed.
     */
    public CameraHelper(int i) {
        this.type = i;
    }

    @Override
    public String toString() {
        // Only type 4 gets a custom string, describing metadata with neither reversal flag set and
        // no location.
        switch (this.type) {
            case 4:
                return "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}";
            default:
                return super.toString();
        }
    }

    /**
     * A null argument is ignored; only IOException is swallowed, so a RuntimeException from close
     * still propagates.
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
    public static ZipFileInZipEntry loadLibraryFromApk(Context context, String[] abis, String libraryName, ReLinkerInstance logger) {
        // APKs are tried in getApkPaths order (base first), and the first APK holding any listed
        // ABI wins, even if a later APK has an ABI earlier in abis.
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            int attempt = 0;
            // attempt++ < 5 allows five tries to open the file; if all fail, zipFile stays null
            // and this APK is skipped.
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
                // The same ABI lookup over the open file is repeated up to five times before the
                // file is closed and the next APK tried.
                while (pass++ < 5) {
                    // Within one APK the order of abis sets the preference: the first ABI with a
                    // matching entry is returned.
                    for (String abi : abis) {
                        // With '/' as separator, abi "x86" and library "libfoo.so" give
                        // "lib/x86/libfoo.so", the layout of zip entry names.
                        String entryName = "lib" + File.separatorChar + abi + File.separatorChar + libraryName;
                        logger.log("Looking for %s in APK %s...", entryName, apkPath);
                        ZipEntry entry = zipFile.getEntry(entryName);
                        if (entry != null) {
                            // The returned holder keeps zipFile open because the entry is read
                            // through it later; the caller is responsible for closing it.
                            ZipFileInZipEntry libraryEntry = new ZipFileInZipEntry(5, false);
                            libraryEntry.zipFile = zipFile;
                            libraryEntry.zipEntry = entry;
                            return libraryEntry;
                        }
                    }
                }
                // Reached only when no ABI matched, so the file is closed before moving to the
                // next APK.
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // Null means no APK could be opened or none held the library under any given ABI.
        return null;
    }

    /**
     * Checks run in this order and the first match wins; anything unmatched becomes UNDEFINED,
     * which resolveFeatureGroup rejects.
     */
    public static UseCaseType getUseCaseType(UseCase useCase) {
        Intrinsics.checkNotNullParameter(useCase, "<this>");
        if (useCase instanceof Preview) {
            return UseCaseType.PREVIEW;
        }
        if (useCase instanceof ImageCapture) {
            return UseCaseType.IMAGE_CAPTURE;
        }
        if (VideoCapture.isVideoCapture(useCase)) {
            return UseCaseType.VIDEO_CAPTURE;
        }
        if (useCase instanceof StreamSharing) {
            return UseCaseType.STREAM_SHARING;
        }
        return UseCaseType.UNDEFINED;
    }

    public static String[] listLibraryAbis(Context context, String libraryName) {
        // Group 1 captures the folder name between "lib/" and "/<libraryName>", and the character
        // class stops it from crossing a separator, so only direct children of an ABI folder
        // match.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName);
        // A set drops an ABI found in several APKs, so the returned array has no duplicates and no
        // guaranteed order.
        HashSet<String> abis = new HashSet<>();
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                // Unlike loadLibraryFromApk, opening is tried once and a failing APK is skipped.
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
        // An empty array results when no APK contains the library.
        return abis.toArray(new String[abis.size()]);
    }

    /**
     * Checks run in order (unsupported use case, then missing use case for a required feature),
     * and only if both pass are preferred features filtered and resolution delegated. Each stage
     * leaves result null to let the next one run.
     */
    public static ResolvedFeatureGroup resolveFeatureGroup(SessionConfig sessionConfig, CameraInfoInternal cameraInfo) {
        DefaultFeatureGroupResolver defaultFeatureGroupResolver = new DefaultFeatureGroupResolver(11, cameraInfo);
        Logger.d("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = " + sessionConfig + ", lensFacing = " + cameraInfo.getLensFacing());
        Set<GroupableFeature> requiredFeatures = sessionConfig.requiredFeatureGroup;
        List<GroupableFeature> preferredFeatures = sessionConfig.preferredFeatureGroup;
        // Null means the session asks for no feature group, which the caller can tell apart from a
        // failure, since failures throw.
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            return null;
        }
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            throw new IllegalArgumentException("Must have at least one required or preferred feature");
        }
        List<UseCase> useCases = sessionConfig.useCases;
        Object result = null;
        // The first use case that getUseCaseType cannot classify ends the scan and becomes the
        // result.
        for (UseCase useCase : useCases) {
            if (getUseCaseType(useCase) == UseCaseType.UNDEFINED) {
                result = new UnsupportedUseCase(useCase);
                break;
            }
        }
        if (result == null) {
            // Required features are strict: the first one whose needed use case is absent becomes
            // the result and stops resolution.
            Iterator<GroupableFeature> it = requiredFeatures.iterator();
            while (it.hasNext()) {
                UseCaseMissing conflict = DefaultFeatureGroupResolver.findMissingUseCase(it.next(), useCases);
                if (conflict != null) {
                    result = conflict;
                    break;
                }
            }
        }
        if (result == null) {
            ArrayList<GroupableFeature> filteredPreferredFeatures = new ArrayList<>();
            // Preferred features are lenient: one needing an absent use case is logged and
            // dropped. For example, preferred [A, B] where B needs a missing video use case passes
            // on only [A].
            for (GroupableFeature feature : preferredFeatures) {
                UseCaseMissing conflict = DefaultFeatureGroupResolver.findMissingUseCase(feature, useCases);
                if (conflict != null) {
                    Logger.d("DefaultFeatureGroupResolver", "resolveFeatureGroup: filtered out preferred feature due to " + conflict);
                }
                if (conflict == null) {
                    filteredPreferredFeatures.add(feature);
                }
            }
            Logger.d("DefaultFeatureGroupResolver", "resolveFeatureGroup: filteredPreferredFeatures = " + filteredPreferredFeatures);
            // Reached only with no use-case conflict; the resolver's own result is one of the
            // types handled below.
            result = defaultFeatureGroupResolver.resolveFeatureGroup(sessionConfig, filteredPreferredFeatures, 0, EmptySet.INSTANCE);
        }
        // Each failure kind maps to an IllegalArgumentException; any other result type throws
        // NoWhenBranchMatchedException.
        if (result instanceof Supported) {
            ResolvedFeatureGroup featureGroup = ((Supported) result).resolvedFeatureGroup;
            Logger.d("ResolvedFeatureGroup", "resolvedFeatureGroup = " + featureGroup);
            return featureGroup;
        } else if (result instanceof Unsupported) {
            throw new IllegalArgumentException("Feature group is not supported");
        } else if (result instanceof UnsupportedUseCase) {
            throw new IllegalArgumentException(((UnsupportedUseCase) result).unsupportedUseCase + " is not supported");
        } else if (result instanceof UseCaseMissing) {
            throw new IllegalArgumentException(((UseCaseMissing) result).requiredUseCaseType + " must be added for " + ((UseCaseMissing) result).featureRequiring);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Y0_2 a() {
        return Y0_2.b;
    }

    public Signature[] getSigningSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package with that name is installed.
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

    /**
     * The base APK is always first, followed by the splits in the order ApplicationInfo lists
     * them; two splits give three paths.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        // A null or empty split list means a single-APK install, so only sourceDir is returned.
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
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
                Packet processedImage = (Packet) input;
                int format = processedImage.format;
                Object image = processedImage.data;
                int rotationDegrees = processedImage.rotationDegrees;
                Bitmap bitmap;
                if (format == ImageFormat.YUV_420_888) {
                    ImageProxy imageProxy = (ImageProxy) image;
                    try {
                        // Width and height swap only for 90 or 270 degrees; 640x480 at 90 gives a
                        // 480x640 output reader.
                        boolean swapSides = rotationDegrees % 180 != 0;
                        int outputWidth = swapSides ? imageProxy.getHeight() : imageProxy.getWidth();
                        int outputHeight = swapSides ? imageProxy.getWidth() : imageProxy.getHeight();
                        // The reader holds RGBA_8888 images sized to the rotated output, and the
                        // finally block below closes it on every path.
                        SafeCloseImageReaderProxy imageReader = new SafeCloseImageReaderProxy(ImageReaderProxys.createIsolatedReader(outputWidth, outputHeight, PixelFormat.RGBA_8888, 2));
                        try {
                            // The direct buffer holds four bytes per pixel, so 640x480 needs
                            // 1,228,800 bytes; the source YUV image is closed right after
                            // conversion, whether or not it produced a result.
                            MemoryImageProxy rgbImage = ImageProcessingUtil.convertYUVToRGB(imageProxy, imageReader, ByteBuffer.allocateDirect(imageProxy.getWidth() * imageProxy.getHeight() * 4), rotationDegrees, false);
                            imageProxy.close();
                            if (rgbImage == null) {
                                // A null conversion result becomes an ImageCaptureException rather
                                // than a null bitmap.
                                throw new ImageCaptureException("Can't covert YUV to RGB", null);
                            }
                            bitmap = ImageUtil.createBitmapFromImageProxy(rgbImage);
                            rgbImage.close();
                        } finally {
                            // Closing here also covers the throw on a null result and any failure
                            // inside the conversion.
                            imageReader.close();
                        }
                    } catch (UnsupportedOperationException e) {
                        // UnsupportedOperationException from conversion is wrapped so callers see
                        // a single ImageCaptureException type.
                        throw new ImageCaptureException("Can't convert " + (format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG") + " to bitmap", e);
                    }
                } else if (format == ImageFormat.JPEG || format == ImageFormat.JPEG_R) {
                    try {
                        ImageProxy jpegImage = (ImageProxy) image;
                        Bitmap decoded = ImageUtil.createBitmapFromImageProxy(jpegImage);
                        jpegImage.close();
                        Matrix matrix = new Matrix();
                        // JPEG data is decoded unrotated and turned by the matrix; filtering is
                        // on, and 90 degrees turns 4000x3000 into 3000x4000.
                        matrix.postRotate(rotationDegrees);
                        bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                    } catch (UnsupportedOperationException e) {
                        throw new ImageCaptureException("Can't convert " + (format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG") + " to bitmap", e);
                    }
                } else {
                    // Only YUV_420_888, JPEG and JPEG_R postview images are accepted; the image is
                    // not closed on this path.
                    throw new IllegalArgumentException("Invalid postview image format : " + format);
                }
                return bitmap;
            }
            default: {
                // The default branch builds a Packet from a ProcessingRequest, adjusting size and
                // crop for JPEG rotation unless the device quirk applies.
                ProcessingRequest processingRequest = (ProcessingRequest) input;
                ImageProxy imageProxy = processingRequest.imageProxy;
                ProcessingConfig processingConfig = processingRequest.processingConfig;
                Exif exifData = null;
                // exifData stays null unless ImageUtil.isJpegFormats accepts the image format.
                if (ImageUtil.isJpegFormats(imageProxy.getFormat())) {
                    try {
                        // The whole plane-0 buffer is copied from position zero to parse EXIF,
                        // then rewound again so later readers start at the beginning.
                        ByteBuffer buffer = imageProxy.getPlanes()[0].getBuffer();
                        ((Buffer) buffer).rewind();
                        byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        exifData = new Exif(new ExifInterface(new ByteArrayInputStream(bytes)));
                        ((Buffer) imageProxy.getPlanes()[0].getBuffer()).rewind();
                    } catch (IOException e) {
                        throw new ImageCaptureException("Failed to extract EXIF data.", e);
                    }
                }
                // With ImageCaptureRotationOptionQuirk present this branch is empty and control
                // falls through to the unadjusted packet below, even for JPEG.
                if (DeviceQuirks.INSTANCE.get(ImageCaptureRotationOptionQuirk.class) != null) {
                } else if (ImageUtil.isJpegFormats(imageProxy.getFormat())) {
                    Preconditions.checkNotNull(exifData, "JPEG image must have exif.");
                    Size size = new Size(imageProxy.getWidth(), imageProxy.getHeight());
                    // The rotation still to apply is the requested rotation minus what EXIF
                    // already records; for example 90 - 90 = 0 keeps 640x480, while 90 - 0 = 90
                    // gives 480x640 when TransformUtils.is90or270 accepts it.
                    int rotation = processingConfig.rotationDegrees - exifData.getRotation();
                    Size rotatedSize = TransformUtils.is90or270(TransformUtils.within360(rotation)) ? new Size(size.getHeight(), size.getWidth()) : size;
                    // The crop rectangle is mapped from unrotated to rotated buffer coordinates;
                    // sort fixes left/right or top/bottom flipped by rotation and round yields an
                    // integer Rect.
                    Matrix transform = TransformUtils.getRectToRect(new RectF(0.0f, 0.0f, size.getWidth(), size.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), rotation, false);
                    RectF rectF = new RectF(processingConfig.cropRect);
                    transform.mapRect(rectF);
                    rectF.sort();
                    Rect rect = new Rect();
                    rectF.round(rect);
                    // The packet records the EXIF rotation, while size, crop and transform already
                    // include the remaining rotation computed above.
                    int exifRotation = exifData.getRotation();
                    // The copy keeps processingConfig.sensorToBufferTransform unchanged, because
                    // postConcat below would otherwise modify the shared matrix.
                    Matrix sensorToBufferTransform = new Matrix(processingConfig.sensorToBufferTransform);
                    sensorToBufferTransform.postConcat(transform);
                    CameraCaptureResult captureResult;
                    if (imageProxy.getImageInfo() instanceof CameraCaptureResultImageInfo) {
                        captureResult = ((CameraCaptureResultImageInfo) imageProxy.getImageInfo()).cameraCaptureResult;
                    } else {
                        // Without a CameraCaptureResultImageInfo, type 22 serves as a capture result
                        // whose getters return UNKNOWN, -1 or null.
                        captureResult = new CameraHelper(22);
                    }
                    return new Packet(imageProxy, exifData, imageProxy.getFormat(), rotatedSize, rect, exifRotation, sensorToBufferTransform, captureResult);
                }
                // Non-JPEG formats, and any format under the quirk, keep the config's crop,
                // rotation and transform unchanged with the buffer's own size.
                Rect cropRect = processingConfig.cropRect;
                CameraCaptureResult captureResult;
                if (imageProxy.getImageInfo() instanceof CameraCaptureResultImageInfo) {
                    captureResult = ((CameraCaptureResultImageInfo) imageProxy.getImageInfo()).cameraCaptureResult;
                } else {
                    captureResult = new CameraHelper(22);
                }
                int rotationDegrees = processingConfig.rotationDegrees;
                // Unlike the JPEG branch, the config's matrix object is placed in the packet
                // itself, not a copy.
                Matrix sensorToBufferTransform = processingConfig.sensorToBufferTransform;
                Size size = new Size(imageProxy.getWidth(), imageProxy.getHeight());
                if (ImageUtil.isJpegFormats(imageProxy.getFormat())) {
                    // Same JPEG rule as the rotation branch: a JPEG packet must carry EXIF.
                    Preconditions.checkNotNull(exifData, "JPEG image must have Exif.");
                }
                return new Packet(imageProxy, exifData, imageProxy.getFormat(), size, cropRect, rotationDegrees, sensorToBufferTransform, captureResult);
            }
        }
    }

    /**
     * Reports no match for any input, including null.
     */
    public boolean matchesSequence(CharSequence charSequence) {
        return false;
    }

    @Override
    public long f() {
        // These values are returned for every type, not only type 22.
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
