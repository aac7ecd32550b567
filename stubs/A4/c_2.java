// Replacement for Kotlin's exception for a result of no known kind.
package A4;

import kotlin.NoWhenBranchMatchedException;

public class c_2 extends NoWhenBranchMatchedException {
}
