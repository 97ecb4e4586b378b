// Stand-in for the Alipay SDK's dynamic configuration (the switches its server sends; the Alipay SDK
// is not served by any registry). Only the members the app reads. No configuration is received, so
// every switch keeps its off default.
package config;

public final class DynamicConfig {

    private static final DynamicConfig INSTANCE = new DynamicConfig();

    /** Whether a payment whose cashier activity was never created is answered as canceled. */
    public boolean cancelIfActivityNotCreated;

    private DynamicConfig() {
    }

    public static DynamicConfig getInstance() {
        return INSTANCE;
    }
}
