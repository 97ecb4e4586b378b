// Stand-in for the device-token store of the Alipay device-security SDK (the shared state whose value
// IdentityCache reads; the SDK is not served by any registry). Only the members the app uses. The SDK
// is not rebuilt, so there is no device token: fetchValue() answers null.
package identity;

import android.content.Context;

public class NewsItemState {

    /** The shared instance; IdentityCache creates it under instanceLock. */
    public static NewsItemState instance;
    public static final Object instanceLock = new Object();

    public final Context context;
    /** The token once known; null until then. */
    public String value;

    public NewsItemState(Context context) {
        this.context = context;
    }

    /** Prepares the store; the stand-in has nothing to load. */
    public void initialize() {
    }

    /** The device token; not available: null. */
    public String fetchValue() {
        return null;
    }
}
