// Replacement for Kotlin's runtime null check of a parameter.
package N4;

import kotlin.jvm.internal.Intrinsics;

public class g_2 {
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
