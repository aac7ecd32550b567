// Replacement for the native-library loader's entry: a library found inside an APK, whose zip the caller owns.
package com.getkeepsafe.relinker;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileInZipEntry implements Closeable {
    public ZipFile zipFile;
    public ZipEntry zipEntry;

    public ZipFileInZipEntry(int i, boolean z) {
    }

    @Override
    public void close() throws IOException {
        this.zipFile.close();
    }
}
