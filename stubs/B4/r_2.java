// Replacement for Kotlin's empty set.
package B4;

import java.util.Collections;
import java.util.Set;

public class r_2 {
    public static final Set a = Collections.emptySet();
}
