// Replacement for the camera library's use-case types.
package H;

public enum d_2 {
    PREVIEW, IMAGE_CAPTURE, VIDEO_CAPTURE, STREAM_SHARING, UNDEFINED
}
