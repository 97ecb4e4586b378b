/*
 * Runnable that starts the given Intent from h_2.b(host), falling back to context c of
 * h_2.a(host); on any failure it records scheme_failed and wakes one thread waiting on lock.
 */
package app.alipay.pay;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.m.u.h_2;

import logging.EventLogger;

public class ActivityStartTask implements Runnable {

    public final h_2 host;
    public final Intent intent;
    public final Object lock;

    public ActivityStartTask(h_2 host, Intent intent, Object lock) {
        this.host = host;
        this.intent = intent;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            if (h_2.b(host) != null) {
                h_2.b(host).startActivity(intent);
            } else {
                // With no value from h_2.b, the event is logged and c is used; if c is null too,
                // nothing starts and no waiter is notified.
                EventLogger.logEvent(h_2.a(host), "biz", "ErrActNull2", "");
                Context context = h_2.a(host).c;
                if (context != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Throwable startError) {
            EventLogger.logException(h_2.a(host), "biz", "ErrActEx2", startError);
            com.alipay.sdk.m.u.a_2.h("alipaySdk", "startActivityEx", h_2.b(host), h_2.a(host));
            // notify() needs lock's monitor or it throws IllegalMonitorStateException;
            // scheme_failed is set before notify so the woken thread can read it.
            synchronized (lock) {
                try {
                    h_2.a(host, "scheme_failed");
                    lock.notify();
                } catch (Throwable notifyError) {
                    EventLogger.logException(h_2.a(host), "biz", "BSAResultEx", notifyError);
                }
            }
        }
    }

}
