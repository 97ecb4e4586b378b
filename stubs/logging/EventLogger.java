// Stand-in for the Alipay SDK's event statistics (the records it uploads to its server; the Alipay
// SDK is not served by any registry). Only the members the app calls. The upload is not available,
// so events are not recorded; the sequence counter runs for the process only.
package logging;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class EventLogger {

    private EventLogger() {
    }

    /** Records an event of a category for a biz context; not available: does nothing. */
    public static void logEvent(Object bizContext, String category, String name, String value) {
    }

    /** Records an exception of a category for a biz context; not available: does nothing. */
    public static void logException(Object bizContext, String category, String name, Throwable error) {
    }

    /** The class its callers lock while they read a sequence. */
    public static final class SequenceLock {
        private SequenceLock() {
        }
    }

    /** Per-key sequence numbers. */
    public static final class SequenceStore {

        private static final Map<String, Long> sequences = new HashMap<>();

        private SequenceStore() {
        }

        /** The next number of the key's sequence, starting at 1. */
        public static synchronized long getSequence(Context context, String key) {
            Long last = sequences.get(key);
            long next = last == null ? 1L : last + 1L;
            sequences.put(key, next);
            return next;
        }
    }
}
