// Stand-in for the Alipay SDK's trace options (the Alipay SDK is not served by any registry). The
// app only creates it with its defaults.
package trace;

public final class TraceOptions {
}
