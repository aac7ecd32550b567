// Replacement for the camera library's auto-focus state.
package L;

public enum s_2 {
    UNKNOWN
}
