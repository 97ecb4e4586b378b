package adlisteners

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import kotlin.jvm.functions.Function1 as l_2
import com.ixtenix.inventory.api.core.AdIconData

/**
 * Handles ad showing.
 */
interface AdManager {

    /**
     * Icon data for the game wall grid ad.
     */
    val gameWallGridIconData: List<AdIconData>

    /**
     * Manual news icon path.
     */
    val talbeVioIconPath: String?

    /**
     * Maximum banner height.
     */
    fun bannerMaxHeight(): Int

    /**
     * List of external dangerous permissions.
     */
    val externalDangerousPermissions: List<String>

    /**
     * Takes the initial AdsSettings. Later changes go through updateSettings.
     */
    fun init(context: Context, settings: AdsSettings)

    /**
     * Applies block to the current settings. AdsSettings fields are volatile, so each value the
     * block writes is seen by other threads. Several writes are not applied as one atomic step.
     */
    fun updateSettings(block: l_2<AdsSettings, Unit>)

    /**
     * Load automatic news ad.
     */
    @UiThread
    fun loadAutoNews(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Whether automatic news ad is enabled.
     */
    @UiThread
    suspend fun autoNewsEnabled(): Boolean

    /**
     * Show automatic news ad.
     */
    @UiThread
    fun showAutoNews(activity: Activity, listener: AdEventListener)

    /**
     * Load manual news ad.
     */
    @UiThread
    fun loadTalbeVio(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Whether manual news ad is enabled.
     */
    @UiThread
    suspend fun talbeVioEnabled(): Boolean

    /**
     * Show manual news button ad.
     */
    @UiThread
    fun showTalbeVio(activity: Activity, listener: AdEventListener)

    /**
     * Load adjustable banner ads ahead of startAdjustableBanners. As with the other load methods,
     * progress is reported through AdUnitsVisibilityListener, while show methods report through
     * AdEventListener.
     */
    @UiThread
    fun preloadAdjustableBanners(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Start showing adjustable banner ads.
     */
    @UiThread
    fun startAdjustableBanners(activity: Activity, viewGroup: ViewGroup, listener: AdEventListener)

    /**
     * Stop showing adjustable banner ads.
     */
    @UiThread
    fun stopAdjustableBanners()

    /**
     * Load splash ad.
     */
    @UiThread
    fun loadSplash(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show splash ad.
     */
    @UiThread
    fun showSplash(activity: Activity, listener: AdEventListener)

    /**
     * Load interstitial ad.
     */
    @UiThread
    fun loadInterstitial(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show interstitial ad.
     */
    @UiThread
    fun showInterstitial(activity: Activity, listener: AdEventListener)

    /**
     * Load rewarded ad.
     */
    @UiThread
    fun loadRewarded(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show rewarded ad.
     */
    @UiThread
    fun showRewarded(activity: Activity, listener: AdEventListener)

    /**
     * Load native ad.
     */
    @UiThread
    fun loadNative(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show native ad.
     */
    @UiThread
    fun showNative(activity: Activity, listener: AdEventListener, views: Map<String, View?>)

    /**
     * Load game wall grid ad.
     */
    @UiThread
    fun loadGameWallGrid(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show game wall grid ad.
     */
    @UiThread
    fun showGameWallGrid(activity: Activity, listener: AdEventListener)

    /**
     * Start showing banner ads.
     */
    @UiThread
    fun startBanners(activity: Activity, viewGroup: ViewGroup, listener: AdEventListener)

    /**
     * Stop showing banner ads.
     */
    @UiThread
    fun stopBanners()

    /**
     * Call to notify ad manager that banner position on screen has changed.
     */
    fun bannerPositionChanged()

    /**
     * Start showing TTFTV banners.
     */
    @UiThread
    fun startTtftvBanners(activity: Activity, viewGroup: ViewGroup, listener: AdEventListener)

    /**
     * Stop showing TTFTV banners.
     */
    @UiThread
    fun stopTtftvBanners()

    /**
     * Load TTFTV interstitial ad, to be shown with showTtftvInterstitial.
     */
    @UiThread
    fun loadTtftvInterstitial(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show TTFTV interstitial ad.
     */
    @UiThread
    fun showTtftvInterstitial(activity: Activity, listener: AdEventListener)

    /**
     * Load dream bubble ad, to be shown with showDreamBubble.
     */
    @UiThread
    fun loadDreamBubble(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show dream bubble ad inside viewGroup.
     */
    @UiThread
    fun showDreamBubble(activity: Activity, viewGroup: ViewGroup, listener: AdEventListener)

    /**
     * Close the dream bubble shown by showDreamBubble.
     */
    @UiThread
    fun closeDreamBubble()

    /**
     * Load mrec ad, to be shown with showMrec.
     */
    @UiThread
    fun loadMrec(activity: Activity, listener: AdUnitsVisibilityListener)

    /**
     * Show mrec ad inside viewGroup.
     */
    @UiThread
    fun showMrec(activity: Activity, viewGroup: ViewGroup, listener: AdEventListener)

    /**
     * Close the mrec shown by showMrec.
     */
    @UiThread
    fun closeMrec()

    /**
     * Call on activity resume
     */
    @UiThread
    fun onResume(activity: Activity)

    /**
     * Call on activity pause
     */
    @UiThread
    fun onPause(activity: Activity)

    /**
     * Call during component's cleanup.
     */
    fun destroy()
}
