package adlisteners;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.api.core.AdUnits;

/**
 * Both callbacks are marked for the UI thread, so implementations may touch views directly.
 */
public interface AdUnitsVisibilityListener {
    /**
     * Called when AdUnits is shown.
     * @param adUnits AdUnits definition
     */
    @UiThread
    void onAdShown(AdUnits adUnits);

    /**
     * Called when AdUnits is made hidden.
     * @param adUnits AdUnits definition
     */
    @UiThread
    void onAdHidden(AdUnits adUnits);
}
