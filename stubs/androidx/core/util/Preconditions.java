// Replacement for androidx.core's precondition check.
package androidx.core.util;

/**
 * Returns void, unlike androidx.core, which returns the checked value.
 */
public class Preconditions {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
