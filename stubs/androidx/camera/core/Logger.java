// Replacement for the camera library's debug logger.
package androidx.camera.core;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
