// Replacement for the native-library loader's entry: a library found inside an APK, whose zip the caller owns.
package A3;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class b_2 implements Closeable {
    public final int type;
    public ZipFile b;
    public ZipEntry c;

    public b_2(int i, boolean z) {
        this.type = i;
    }

    @Override
    public void close() throws IOException {
        this.b.close();
    }
}
