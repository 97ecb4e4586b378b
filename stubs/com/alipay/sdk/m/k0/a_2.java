// Stand-in for the Samsung device-ID service interface as the Alipay SDK bundles it
// (com.alipay.sdk.m.k0.a, the service's AIDL interface with its stub a_3; neither the Alipay SDK nor
// the vendor service is served by any registry). Only the members the app calls: a_3.a(binder) the
// interface over a bound service, a() the device ID. The vendor service is not rebuilt: no ID.
package com.alipay.sdk.m.k0;

import android.os.IBinder;

public interface a_2 {

    /** The device ID the service reports; null when it has none. */
    String a();

    final class a_3 {

        private a_3() {
        }

        /**
         * The service interface over the bound binder: a service in this process hands over its own
         * interface (as AIDL's asInterface finds it); one in another process is not read (no ID).
         */
        public static a_2 a(IBinder binder) {
            // Unlike AIDL's generated asInterface, a null binder gives an interface here, not
            // null.
            return binder instanceof a_2 ? (a_2) binder : () -> null;
        }
    }
}
