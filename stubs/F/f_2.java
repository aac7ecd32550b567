// Replacement for the camera library's precondition check.
package F;

public class f_2 {
    public static void h(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
