// Replacement for the camera library's auto-exposure state.
package L;

public enum t_2 {
    UNKNOWN
}
