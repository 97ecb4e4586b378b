/*
 * Holds one mutable static log level that the helpers share; the class has no instances.
 */
package common;

/**
 * Shared static state of the viewability and ad-event helpers.
 */
public final class CoroutineUtils {

    /**
     * The log level of the helpers; callers only read it where an error is ignored.
     */
    public static int level;

    private CoroutineUtils() {
    }
}
