// Stand-in for the Alipay SDK's trace id (built from the user agent; the Alipay SDK is not served by
// any registry). Only the members the app calls.
package trace;

public final class TraceId {

    public final String source;

    public TraceId(String source) {
        this.source = source;
    }
}
