package ads.display;

import android.app.Activity;

import adlisteners.AdEventListener;

/**
 * ActivityAdListener implements this and keeps only a weak reference to the activity.
 */
public interface ActivityAdShower {
    /**
     * Shows the ad in the given activity and reports to the given listener.
     * @param activity activity used to host the ad
     * @param listener listener to receive results
     */
    void showAd(Activity activity, AdEventListener listener);
}
