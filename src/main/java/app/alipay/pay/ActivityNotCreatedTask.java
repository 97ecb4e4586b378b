/*
 * Runnable that checks the h flag on the object from h_2.a(host) and, while that flag is false,
 * logs ErrActNotCreated and may cancel through the callback.
 */
package app.alipay.pay;

import app.HelperUtils;

import com.alipay.sdk.app.APayEntranceActivity;
import com.alipay.sdk.m.u.h_2;

import config.DynamicConfig;

import logging.EventLogger;

public class ActivityNotCreatedTask implements Runnable {

    public final h_2 host;
    public final APayEntranceActivity.a_2 callback;

    public ActivityNotCreatedTask(h_2 host, APayEntranceActivity.a_2 callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (h_2.a(host) != null) {
            if (!h_2.a(host).h) {
                EventLogger.logEvent(h_2.a(host), "biz", "ErrActNotCreated", "");
                // Without this DynamicConfig switch the event is only logged and the callback is
                // not invoked.
                if (DynamicConfig.getInstance().cancelIfActivityNotCreated) {
                    /* just cancel */
                    h_2.a(host).g = true;
                    String result = HelperUtils.getCanceledResultString();
                    callback.a(result);
                }
            }
        }
    }

}
