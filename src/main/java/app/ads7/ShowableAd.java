/*
 * Contract for an ad that can be shown on an Activity while reporting its events to a listener.
 */
package app.ads7;

import android.app.Activity;

import adlisteners.AdEventListener;

public interface ShowableAd {

    void show(Activity activity, AdEventListener adEventListener);
}
