/*
 * Activity-bound adapter listener for a fixed ad unit. showAd keeps the activity through a weak
 * reference and schedules the show work through the tracker. After each failure or state change,
 * the listener reapplies showFlags to that activity through ActivityUtils.apply. The weak
 * reference lets the activity be collected while this listener still exists.
 */
package ads.display;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.ActivityUtils;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import adlisteners.AdEventListener;
import app.ads.json.AdEventJsonBuilder;

import java.lang.ref.WeakReference;

public class ActivityAdListener extends AbstractAdListener implements ActivityAdShower {
    /**
     * Assigned only in showAd, so the two overrides below rely on showAd having run first. get()
     * yields null once the activity has been collected.
     */
    public WeakReference<Activity> activityRef;
    public final AdUnits adUnit;
    /**
     * Passed unchanged to ActivityUtils.apply after every failure or state change.
     */
    @SuppressLint("InlinedApi")
    public Integer showFlags = 3;

    public ActivityAdListener(DisplayStrategyProvider strategyProvider,
                       StrategyListener selectionListener,
                       TaskExecutorService tracker,
                       AppServices adManager,
                       AdEventJsonBuilder sessionInfo,
                       AdUnits adUnit) {
        super(strategyProvider, selectionListener, tracker, adManager, sessionInfo);
        this.adUnit = adUnit;
    }

    @Override
    public void onAdapterFailed(AdAdapter adapter, String errorReason) {
        // Base handling runs first, so the listener hears of the failure before the activity flags
        // are applied.
        super.onAdapterFailed(adapter, errorReason);
        ActivityUtils.apply(activityRef.get(), showFlags);
    }

    @Override
    public void showAd(Activity activity, AdEventListener listener) {
        this.activityRef = new WeakReference<>(activity);
        // The activity, the listener and the constant 18 go to androidx.media3.common.util.e_2,
        // which tracker.execute runs. This method does not set the inherited listener field
        // itself.
        tracker.execute(
                new androidx.media3.common.util.e_2(this, activity, listener, 18)
        );
    }

    @Override
    public void onAdapterStateChanged(AdAdapter adapter, boolean isLoaded) {
        super.onAdapterStateChanged(adapter, isLoaded);
        ActivityUtils.apply(activityRef.get(), showFlags);
    }

    @Override
    public AdUnits getAdUnit() {
        return adUnit;
    }
}
