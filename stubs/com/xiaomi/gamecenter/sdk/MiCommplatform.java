// Stand-in for the Xiaomi game-center SDK's MiCommplatform (pay part only), which no registry
// serves. It has only the members the app calls, and the store is never available: payments fail,
// order queries find no paid order (unless a test itself marks the order paid), and order reports
// are dropped.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

public class MiCommplatform {

    /** The SDK's payment failure code. */
    private static final int PAY_FAILURE = -18003;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** No store is available, so every payment fails at once. */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(PAY_FAILURE);
    }

    /** No store keeps the report. */
    public void miReportOrder(MiReportOrder order) {
    }

    /** Orders a test itself marks as paid; empty otherwise. */
    public static final java.util.Set<String> paidOrders = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /** Only an order a test marked paid is reported as paid ("TRADE_SUCCESS"). */
    public void queryOrderStatus(String cpOrderId, QueryOrderCallback callback) {
        callback.queryResult(paidOrders.contains(cpOrderId) ? "TRADE_SUCCESS" : null);
    }
}
