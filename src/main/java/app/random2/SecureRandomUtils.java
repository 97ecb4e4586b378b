/*
 * Lazily creates one shared SecureRandom using double-checked locking, and wraps a single byte in
 * a one-element array.
 */
package app.random2;

import java.security.SecureRandom;

public class SecureRandomUtils {

    /**
     * volatile is needed for the double-checked locking below to publish a fully constructed
     * instance to other threads.
     */
    public static volatile SecureRandom instance;

    static {
        "0123456789ABCDEF".toCharArray();
    }

    public static SecureRandom getInstance() {
        // Fast path once the instance is set; the lock is taken only on first use.
        if (instance != null) {
            return instance;
        }

        synchronized (SecureRandomUtils.class) {
            if (instance == null) {
                instance = new SecureRandom();
            }
        }
        return instance;
    }

    public static byte[] wrapByte(byte b) {
        return new byte[]{b};
    }
}
