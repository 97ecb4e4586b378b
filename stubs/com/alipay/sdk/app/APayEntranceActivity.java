// Stand-in for the Alipay SDK's cashier entrance activity (com.alipay.sdk.app.APayEntranceActivity;
// the Alipay SDK is not served by any registry). Only the members the app uses: the callback a_2
// that receives the cashier's result string.
package com.alipay.sdk.app;

import android.app.Activity;

public class APayEntranceActivity extends Activity {

    /** Receives the result string of the cashier. */
    public interface a_2 {
        void a(String result);
    }
}
