// Replacement for the camera library's auto-white-balance state.
package L;

public enum u_2 {
    UNKNOWN
}
