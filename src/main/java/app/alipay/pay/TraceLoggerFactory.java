/*
 * Builds a TraceLog tagged NP from the current time, the VastTracker user agent and a stored
 * sequence, falling back to an EX log with zeroed fields.
 */
package app.alipay.pay;

import android.content.Context;

import app.vast.VastTracker;

import logging.EventLogger;

import trace.TraceId;
import trace.TraceLog;
import trace.TraceOptions;

public class TraceLoggerFactory {

    public static TraceLog createTraceLogger() {
        TraceLog result = null;

        try {
            long logTimestamp = System.currentTimeMillis();
            TraceId yid = new TraceId(VastTracker.getInstance().getUserAgent());
            Context appContext = (Context) VastTracker.getInstance().getPayload();
            long sequence;
            // Read under the SequenceLock class monitor so it does not interleave with other code
            // synchronized on it.
            synchronized (EventLogger.SequenceLock.class) {
                sequence = EventLogger.SequenceStore.getSequence(appContext, "alipay_cashier_ap_seq_v");
            }
            // Truncated to 16 bits: 70000 becomes 4464.
            short logSeq = (short) sequence;
            result = TraceLog.create("NP", logTimestamp, yid, logSeq, new TraceOptions());
        } catch (Exception e) {
            try {
                // Only Exception is caught; if this fallback also throws, null is returned.
                result = TraceLog.create("EX", 0L, new TraceId(""), (short) 0, new TraceOptions());
            } catch (Exception ignored) {
            }
        }

        return result;
    }

}
