/*
 * Runs BitmapFactory.decodeByteArray over the whole array, from offset 0 to data.length. The
 * private constructor means callers only use the static resolve.
 */
package resolver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Checks that a loaded creative image can be used: decodes its bytes.
 */
public final class CreativeResolver {

    private CreativeResolver() {
    }

    /**
     * Returns the decoded image, or null when the bytes are not an image. Null bytes throw, and a
     * large image may throw OutOfMemoryError; the caller logs both.
     */
    public static Bitmap resolve(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
