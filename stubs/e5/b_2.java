// Replacement for the camera library's debug logger.
package e5;

import android.util.Log;

public class b_2 {
    public static void r(String tag, String message) {
        Log.d(tag, message);
    }
}
