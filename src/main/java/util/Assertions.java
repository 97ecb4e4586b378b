/*
 * Static-only holder; the private constructor blocks instances.
 */
package util;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public final class Assertions {

    private Assertions() {
    }

    /** Throws when {@code text} is null or has only whitespace. */
    public static void assertHasText(String text, String message) {
        // trim() drops characters up to U+0020, so text of only spaces, tabs or newlines throws
        // too.
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
