// Stand-in for the Alipay SDK's log helper (com.alipay.sdk.m.u.a; the Alipay SDK is not served by
// any registry). Only the member the app calls; the SDK's log is not available, so it records nothing.
package com.alipay.sdk.m.u;

public final class a_2 {

    private a_2() {
    }

    /** Logs an event with its tag and name for the activity and biz context; not available: does nothing. */
    public static void h(String tag, String event, Object activity, Object bizContext) {
    }
}
