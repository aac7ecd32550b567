/*
 * Serves a Flutter method channel named "native_image" on Android that compresses, crops and
 * measures image files and reports the OS release. onAttachedToEngine must run first, because it
 * stores both the channel and the application context that temp-file creation later reads.
 * onMethodCall dispatches on the method name. The compress and crop paths decode the file to a
 * bitmap, transform it, encode it into an in-memory stream, write that to a temp file from
 * createTempFileForImage, then copy selected EXIF tags from the source and reply with the temp
 * path. Each intermediate bitmap is recycled once it is no longer needed.
 */
package nativeimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Arrays

/** NativeImagePlugin */
class NativeImagePlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Read only by createTempFileForImage for externalCacheDir; being lateinit, any access before
   * onAttachedToEngine throws.
   */
  private lateinit var context : Context

  /**
   * The channel is created before the handler is set, so calls can only arrive once this plugin is
   * registered as its handler.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "native_image")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext;
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    if (call.method == "compressImage") {
      // A missing file, percentage or quality argument makes !! throw out of onMethodCall instead
      // of replying through result.
      val image_path = call.argument<String>("file")!!
      val percentage = call.argument<Int>("percentage")!!
      val quality = call.argument<Int>("quality")!!
      // 0 here means no explicit size, so the dimension is derived from percentage below.
      val targetWidth = call.argument<Int?>("targetWidth") ?: 0
      val targetHeight = call.argument<Int?>("targetHeight") ?: 0

      val srcFile = File("$image_path")
      
      if(!srcFile.exists()) {
        return result.error("file does not exist", "$image_path", null)
      }

      val srcBitmap = BitmapFactory.decodeFile("$image_path")

      if (srcBitmap == null) {
        return result.error("invalid_image", "Source image could not be decoded", null)
      }

      val stream = ByteArrayOutputStream()
      // Validation runs after decoding, so the decoded bitmap must be recycled before replying; 0
      // to 100 is the range Bitmap.compress accepts for quality.
      if (percentage <= 0 || targetWidth < 0 || targetHeight < 0 || quality < 0 || quality > 100) {
        srcBitmap.recycle()
        return result.error("invalid_arguments", "Invalid image dimensions or quality", null)
      }

      // Each dimension is resolved on its own: a 4000x3000 source at 25 gives 1000x750, 1% of 30
      // px rounds to 0 and is clamped to 1, and targetWidth 800 with percentage 50 gives 800x1500,
      // so aspect ratio is not kept.
      val resolvedWidth = if (targetWidth > 0) targetWidth else maxOf(1, Math.round(percentage / 100.0 * srcBitmap.width).toInt())
      val resolvedHeight = if (targetHeight > 0) targetHeight else maxOf(1, Math.round(percentage / 100.0 * srcBitmap.height).toInt())
      val scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, resolvedWidth, resolvedHeight, true)
      // createScaledBitmap can return the source instance when the size is unchanged; recycling it
      // then would invalidate scaledBitmap.
      if (scaledBitmap !== srcBitmap) {
        srcBitmap.recycle()
      }

      // Ensure the bitmap format is compatible with JPEG compression
      val rgb565Bitmap = scaledBitmap.copy(Bitmap.Config.RGB_565, false)
      // Bitmap.copy returns null when the conversion cannot be made, so the scaled bitmap is
      // released before the error reply.
      if (rgb565Bitmap == null) {
        scaledBitmap.recycle()
        return result.error("encode_error", "Image conversion failed", null)
      }

      val encoded = rgb565Bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
      // The identity check keeps the same instance from being recycled twice on the next line.
      if (rgb565Bitmap !== scaledBitmap) {
        rgb565Bitmap.recycle()
      }
      scaledBitmap.recycle()

      // The stream holds its own bytes, so it stays valid after every bitmap is recycled.
      if (!encoded || stream.size() == 0) {
        return result.error("encode_error", "JPEG encoding failed", null)
      }

      try {
        // The output is always named and encoded as JPEG, e.g. "photo.png" becomes
        // "photo_compressed" plus a random number plus ".jpg".
        val tempFile = createTempFileForCompressedImage(srcFile);
        val tempFilePath = tempFile.getPath();

        writeStreamToFile(stream, tempFilePath)

        // Copy Exif data from source to compressed file
        // Stripped during compression
        copyExifAttributes(image_path, tempFilePath)
        // EXIF copy failures are only logged inside copyExifAttributes, so success is still
        // returned with the new path.
        result.success(tempFilePath);
        
      } catch (e: FileNotFoundException) {
        // The FileNotFoundException handler must stay before the IOException one, because it is a
        // subclass and would otherwise be caught by the broader handler.
        e.printStackTrace()
        result.error("file does not exist", "$image_path", null)
      }catch (e: IOException){
        e.printStackTrace()
        result.error("something went wrong", "$image_path", null)
      }

    } else if (call.method == "getImageProperties"){
        val image_path = call.argument<String>("file")!!
        val srcFile = File("$image_path")

        if (!srcFile.exists()) {
            return result.error("file does not exist", "$image_path", null)
        }

        // With inJustDecodeBounds only the header is read and no pixels are allocated; on failure
        // outWidth and outHeight stay at -1, which the check below catches.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile("$image_path", options)

        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return result.error("invalid_image", "Source image could not be decoded", null)
        }

        val map = HashMap<String, Any>()
        map["width"] = options.outWidth
        map["height"] = options.outHeight

        // When the tag is absent or reading fails, the reply carries ORIENTATION_UNDEFINED rather
        // than an error.
        var orientation = ExifInterface.ORIENTATION_UNDEFINED
        try {
            val exif = ExifInterface("$image_path")
            orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
        } catch (_: IOException) {
            // Ignore EXIF read failures and return a neutral orientation value.
        }
        map["orientation"] = orientation

        return result.success(map)

    } else if (call.method == "cropImage"){
      val image_path = call.argument<String>("file")!!
      val originX = call.argument<Int>("originX")!!
      val originY = call.argument<Int>("originY")!!
      val width = call.argument<Int>("width")!!
      val height = call.argument<Int>("height")!!

      val srcFile = File(image_path)
      if (!srcFile.exists()) {
        return result.error("file does not exist", "$image_path", null)
      }

      // The match is case-insensitive, so "Photo.PNG" is cropped to PNG with a ".png" extension,
      // and every other path is encoded as JPEG.
      val isPng = image_path.lowercase().contains(".png")
      val format = if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
      val extension = if (isPng) ".png" else ".jpg"

      var bitmap = BitmapFactory.decodeFile("$image_path")
      if (bitmap == null) {
        return result.error("invalid_image", "Source image could not be decoded", null)
      }

      val cropped: Bitmap
      val stream = ByteArrayOutputStream()
      try {
        // decodeFile does not apply EXIF rotation, so the coordinates address stored pixels.
        // Out-of-range values throw: on a 100x100 source, originX 50 with width 60 reaches 110 and
        // is rejected.
        cropped = Bitmap.createBitmap(bitmap, originX,originY, width, height)
        if(cropped !== bitmap){
          bitmap.recycle()
        }
        bitmap = cropped
      } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        bitmap.recycle()
        return result.error("bounds are outside of the dimensions of the source image", "$image_path", null)
      }
      // Quality 100 is the best JPEG setting; PNG is lossless and ignores the quality value.
      val encoded = bitmap.compress(format, 100, stream)
      bitmap.recycle()
      if (!encoded || stream.size() == 0) {
        return result.error("encode_error", "Image encoding failed", null)
      }

      // Declared outside try so the finally block can close it; it stays null if temp-file
      // creation throws.
      var fileOS: OutputStream? = null

      try {
        val tempFile = createTempFileForCroppedImage(srcFile, extension);
        val tempFilePath = tempFile.getPath();

        fileOS = FileOutputStream(tempFilePath)
        stream.writeTo(fileOS)

        // FileOutputStream is unbuffered, so the bytes from writeTo are already in the file when
        // ExifInterface opens it, before the stream is closed in finally.
        copyExifAttributes(image_path, tempFilePath)

        result.success(tempFilePath);
      } catch (e: FileNotFoundException) {
        e.printStackTrace()
        result.error("file does not exist", "$image_path", null)
      } catch (e: IOException){
        e.printStackTrace()
        result.error("something went wrong", "$image_path", null)
      } finally {
        try {
          fileOS?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    } else if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  /**
   * Only the handler is cleared; channel and context keep their last values.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * use closes the file even if writeTo throws, and the IOException then reaches the caller's
   * catch block.
   */
  private fun writeStreamToFile(byteArrayOutputStream: ByteArrayOutputStream, filePath: String) {
    FileOutputStream(filePath).use { fileOutputStream ->
      byteArrayOutputStream.writeTo(fileOutputStream)
    }
  }

  private fun createTempFileForCompressedImage(srcFile: File): File {
    return createTempFileForImage(srcFile, "_compressed", ".jpg")
  }

  private fun createTempFileForCroppedImage(srcFile: File, extension: String): File {
    return createTempFileForImage(srcFile, "_cropped", extension)
  }

  /**
   * Only the last extension is stripped: "IMG_1.2.jpg" gives "IMG_1.2_cropped". A leading-dot name
   * such as ".hidden" keeps its dot. createTempFile inserts a random number before the extension
   * and falls back to the system temp directory when externalCacheDir is null.
   */
  private fun createTempFileForImage(srcFile: File, suffix: String, extension: String): File {
    val srcFilename = srcFile.name;
    var srcFilenamePrefix = srcFilename;

    val indexOfDot = srcFilename.indexOf(".");
    if (indexOfDot > 0) {
      srcFilenamePrefix = srcFilename.substring(0, srcFilename.lastIndexOf("."));
    }

    val compressedFilename = srcFilenamePrefix + suffix;

    return File.createTempFile(compressedFilename, extension, context.externalCacheDir)
  }

  /**
   * Copies only the listed tags that the source actually has, then saveAttributes rewrites the
   * destination file. Any exception, including a null path, is logged and swallowed. The
   * orientation tag is copied as stored, since the pixels were never rotated.
   */
  private fun copyExifAttributes(srcFilePath: String?, desFilePath: String?) {
    try {
      val srcAttributeList = Arrays.asList(
              ExifInterface.TAG_F_NUMBER,
              ExifInterface.TAG_EXPOSURE_TIME,
              ExifInterface.TAG_ISO_SPEED_RATINGS,
              ExifInterface.TAG_GPS_ALTITUDE,
              ExifInterface.TAG_GPS_ALTITUDE_REF,
              ExifInterface.TAG_FOCAL_LENGTH,
              ExifInterface.TAG_GPS_DATESTAMP,
              ExifInterface.TAG_WHITE_BALANCE,
              ExifInterface.TAG_GPS_PROCESSING_METHOD,
              ExifInterface.TAG_GPS_TIMESTAMP,
              ExifInterface.TAG_DATETIME,
              ExifInterface.TAG_FLASH,
              ExifInterface.TAG_GPS_LATITUDE,
              ExifInterface.TAG_GPS_LATITUDE_REF,
              ExifInterface.TAG_GPS_LONGITUDE,
              ExifInterface.TAG_GPS_LONGITUDE_REF,
              ExifInterface.TAG_MAKE,
              ExifInterface.TAG_MODEL,
              ExifInterface.TAG_ORIENTATION
      )
      val srcExifInterface = ExifInterface(srcFilePath!!)
      val desExifInterface = ExifInterface(desFilePath!!)
      for (attribute in srcAttributeList) {
        if (srcExifInterface.getAttribute(attribute) != null) {
          desExifInterface.setAttribute(attribute, srcExifInterface.getAttribute(attribute))
        }
      }
      desExifInterface.saveAttributes()
    } catch (e: Exception) {
      Log.e("FlutterNativeImagePlugin", "Error preserving Exif data on selected image: $e")
    }
  }
}
