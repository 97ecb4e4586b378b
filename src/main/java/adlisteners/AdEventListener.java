package adlisteners;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.api.core.AdUnits;

import java.util.Map;

/**
 * Callbacks for an ad request, tied together by requestId where one is passed. All of them are
 * marked for the UI thread.
 */
public interface AdEventListener {
    /**
     * Called when AdUnits is being requested.
     * @param adUnits AdUnits definition
     * @param requestId id of operation
     */
    @UiThread
    void onAdRequested(AdUnits adUnits, String requestId);

    /**
     * Called when AdUnits is loaded.
     * @param adUnits AdUnits definition
     * @param requestId id of operation
     * @param hasRewardedPlacement Whether current Ad returns rewards
     */
    @UiThread
    void onAdLoaded(AdUnits adUnits, String requestId, boolean hasRewardedPlacement);

    /**
     * Called when AdUnits has failed to load.
     * @param adUnits AdUnits definition
     * @param requestId id of operation
     * @param errorMessage brief description of the error
     */
    @UiThread
    void onAdFailed(AdUnits adUnits, String requestId, String errorMessage);

    /**
     * Carries no requestId, so a close cannot be matched to a specific request from its arguments
     * alone.
     */
    @UiThread
    void onAdClosed(AdUnits adUnits);

    /**
     * Called when AdUnits is rewarded.
     * @param adUnits AdUnits definition
     * @param requestId id of operation
     * @param rewardData Data from reward
     */
    @UiThread
    void onAdReward(AdUnits adUnits, String requestId, Map<String, String> rewardData);

    /**
     * Called when AdUnits is clicked.
     * @param adUnits AdUnits definition
     * @param requestId id of operation
     */
    @UiThread
    void onAdClicked(AdUnits adUnits, String requestId);
}
