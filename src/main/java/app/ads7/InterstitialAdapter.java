/*
 * Adds to the ad adapter contract one call that shows an interstitial on an Activity and reports
 * to a listener.
 */
package app.ads7;

import android.app.Activity;

import ads.mediation.AdapterListener;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public interface InterstitialAdapter extends AdAdapter {

    void showInterstitial(Activity activity, AdapterListener listener);
}
