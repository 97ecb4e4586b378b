/*
 * Callback that stores a result on host through h_2.a(host, result) and then wakes one thread
 * waiting on lock.
 */
package app.alipay.pay;

import com.alipay.sdk.app.APayEntranceActivity;

import logging.EventLogger;

public class CashierResultCallback implements APayEntranceActivity.a_2 {

    public final com.alipay.sdk.m.u.h_2 host;
    public final Object lock;

    public CashierResultCallback(com.alipay.sdk.m.u.h_2 host, Object lock) {
        this.host = host;
        this.lock = lock;
    }

    @Override
    public void a(String result) {
        // Stored before notify so the thread woken on lock reads the new result.
        com.alipay.sdk.m.u.h_2.a(host, result);

        synchronized (lock) {
            try {
                lock.notify();
            } catch (Throwable e) {
                EventLogger.logException(com.alipay.sdk.m.u.h_2.a(host), "biz", "BSAResultEx", e);
            }
        }
    }

}
