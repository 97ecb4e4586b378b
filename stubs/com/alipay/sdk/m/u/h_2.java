// Stand-in for the Alipay SDK's pay helper (com.alipay.sdk.m.u.h; the Alipay SDK is not served by
// any registry). Only the members the app calls: a(host) the biz context of the payment, b(host)
// the activity it starts from, a(host, result) stores the result. Nothing in the app creates one:
// Alipay payment is not available.
package com.alipay.sdk.m.u;

import android.app.Activity;
import android.content.Context;

public class h_2 {

    /** The context of one payment: c the context, g set once the payment is canceled, h set once the cashier activity was created. */
    public static class BizContext {
        public Context c;
        public boolean g;
        public boolean h;
    }

    private BizContext bizContext;
    private Activity activity;
    private String result;

    public static BizContext a(h_2 host) {
        return host.bizContext;
    }

    public static Activity b(h_2 host) {
        return host.activity;
    }

    public static String a(h_2 host, String result) {
        host.result = result;
        return result;
    }
}
