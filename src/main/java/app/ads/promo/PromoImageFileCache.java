/*
 * Reads and writes the bytes of one cached image file. readFile loads a whole file into memory and
 * returns null when it does not exist; writeFile overwrites the file at filePath after creating
 * its parent directories.
 */
package app.ads.promo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.HelperUtils;
import app.debug.LogFormats;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import com.google.common.io.ByteStreams;

public class PromoImageFileCache {
    public static final Marker logMarker = MarkerFactory.getMarker("LanveBexImageCache");
    public final String filePath;

    public PromoImageFileCache(String str) {
        HelperUtils.assertHasText(str, "filePath must not be empty");
        this.filePath = str;
    }

    /**
     * Reads the path passed in, not filePath. The try block closes both streams even when the copy
     * throws, and the IOException then reaches the caller.
     */
    public final byte[] readFile(String str) throws IOException {
        File file = new File(str);
        if (!file.exists()) {
            LogFormats.getLogger();
            return null;
        }
        LogFormats.getLogger();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(str)));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        // Copies, then closes both streams (Spring's FileCopyUtils.copy under its obfuscated name).
        try (BufferedInputStream in = bufferedInputStream; ByteArrayOutputStream out = byteArrayOutputStream) {
            ByteStreams.copy(in, out);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public void writeFile(byte[] bArr) throws IOException {
        String parent;
        // Locking on the instance keeps writes through it from interleaving. PromoImageHandler
        // shares one instance per file path through its pool, so two handlers writing the same
        // file take turns.
        synchronized (this) {
            parent = new File(this.filePath).getParent();
            new File(parent).mkdirs();
            LogFormats.getLogger();
            try (ByteArrayInputStream in = new ByteArrayInputStream(bArr);
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(this.filePath)))) {
                ByteStreams.copy(in, out);
            }
        }
    }
}
