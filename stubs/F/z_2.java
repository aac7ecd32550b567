// Replacement for the native-library loader's logger: formats a message and logs it at debug level.
package F;

import android.util.Log;

public class z_2 {
    public void G(String format, Object... args) {
        Log.d("NativeLibraryLoader", String.format(format, args));
    }
}
