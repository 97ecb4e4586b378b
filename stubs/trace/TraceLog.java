// Stand-in for the Alipay SDK's trace log entry (the Alipay SDK is not served by any registry). Only
// the member the app calls: create() holds the given values.
package trace;

public final class TraceLog {

    public final String type;
    public final long timestamp;
    public final TraceId id;
    public final short sequence;
    public final TraceOptions options;

    private TraceLog(String type, long timestamp, TraceId id, short sequence, TraceOptions options) {
        this.type = type;
        this.timestamp = timestamp;
        this.id = id;
        this.sequence = sequence;
        this.options = options;
    }

    public static TraceLog create(String type, long timestamp, TraceId id, short sequence, TraceOptions options) {
        return new TraceLog(type, timestamp, id, sequence, options);
    }
}
