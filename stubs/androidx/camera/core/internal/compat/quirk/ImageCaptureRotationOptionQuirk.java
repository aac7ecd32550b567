// Replacement for the camera library's quirk: the device applies the capture rotation itself.
package androidx.camera.core.internal.compat.quirk;

public class ImageCaptureRotationOptionQuirk {
}
