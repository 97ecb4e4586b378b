/*
 * Bridges engine calls for a game wall to a game wall view and the rewarded ads API, and relays
 * view and ad events back to the engine as named messages. Most calls that touch the view are
 * launched on the main scope, while ad loading, ad showing and most listener replies run on the
 * background scope. The listener is attached once at construction, so view callbacks reach the
 * engine from then on. Icon ad data is copied into a list and serialized to JSON before it is
 * sent. With a null view most calls do nothing, but showing the wall sends a cancel message
 * instead.
 */
package com.ixtenix.engine.gamewall

import android.app.Activity
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.core.networking.util.JsonParser
import com.squareup.moshi.Types
import gamewall.ContentProvider2
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.slf4j.MarkerFactory

internal class GameWallBindingImpl(
    activity: Activity,
    private val engineMessenger: EngineMessenger,
    private val billingBinding: BillingBinding,
    private val ads: AdsApi,
    private val gameWallView: ContentProvider2?,
    private val scope: CoroutineScope,
    private val mainCoroutineScope: CoroutineScope,
    private val jsonParser: JsonParser
) : GameWallBinding {
    private val logger get() = LoggerHolder.logger
    /**
     * Held weakly so this binding does not keep the activity alive.
     */
    private val activity = WeakReference(activity)

    private val logMarker = MarkerFactory.getMarker("GameWallPlugin")
    /**
     * Starts false and is set true by the first onGameWallOpen, never reset, so the first-open
     * branch runs at most once per binding.
     */
    private val nativeInventoryLoaded = AtomicBoolean()

    private val dialogListener = object : ContentProvider2.GameWallListener {
        override fun onAdImpression() {
            scope.launch {
                engineMessenger.sendMessage("GameWallPlugin", "OnGameWallAdImpression", "")
            }
        }

        override fun onAdClicked(adId: String) {
            scope.launch {
                engineMessenger.sendMessage("GameWallPlugin", "OnGameWallAdClicked", adId)
            }
        }

        override fun onGameSelected(gameId: String) {
            scope.launch {
                engineMessenger.sendMessage("GameWallPlugin", "OnGameSelected", gameId)
            }
        }

        override fun onGameWallOpen(adsRemovalOnUse: Boolean) {
            // On the first open only, the soft view is closed and the engine learns whether native
            // inventory exists; every later open sends OnGameWallOpened. The first open never
            // sends OnGameWallOpened.
            if (nativeInventoryLoaded.compareAndSet(false, true)) {
                scope.launch {
                    gameWallView?.closeSoftView(adsRemovalOnUse)

                    if (gameWallView?.hasNativeInventory() == true) {
                        engineMessenger.sendMessage("GameWallPlugin", "OnNativeInventoryLoaded", "")
                    } else {
                        engineMessenger.sendMessage("GameWallPlugin", "OnNativeInventoryLoadFailed", "")
                    }
                }
            } else {
                engineMessenger.sendMessage("GameWallPlugin", "OnGameWallOpened", "")
            }
        }

        // Already open, closed and cannot open all send the same cancel message to
        // NativeInterface, so the engine cannot tell them apart.
        override fun onGameWallAlreadyOpen() {
            engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }

        override fun onGameWallClosed() {
            engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }

        override fun onGameWallCannotOpen() {
            engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }
    }

    init {
        // Registered at construction so every later view callback goes through the listener above.
        gameWallView?.setListener(dialogListener)
    }

    override fun HideGameWall() {
        logger.info(logMarker, "HideGameWall")
        mainCoroutineScope.launch {
            gameWallView?.closeSoftView(true)
        }
    }

    override fun LoadGameWallIconAds() {
        logger.info(logMarker, "LoadGameWallIconAds")

        scope.launch {
            // If rewardedAds is null nothing loads and neither callback fires, so the engine gets
            // no message.
            ads.rewardedAds?.loadIconAds(
                onAdsLoaded = { onIconAdsLoaded() },
                onAdsError = { onIconAdsError() }
            )
        }
    }

    override fun ShowGameWall() {
        logger.info(logMarker, "ShowGameWall")

        mainCoroutineScope.launch {
            // Without a view the engine still gets a cancel message, just as when the wall cannot
            // open.
            if (gameWallView != null) {
                gameWallView.show()
            } else {
                engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
            }
        }
    }

    override fun ShowGameWallIconAd(adId: String) {
        logger.info(logMarker, "ShowGameWallIconAd")

        scope.launch {
            // A close sends OnGameWallIconAdClosed whether or not the ad rewarded; a failure is
            // only logged, so the engine gets no message for it.
            ads.rewardedAds?.show(
                onClose = { adPlacementId, isRewarded ->
                    engineMessenger.sendMessage("GameWallPlugin", "OnGameWallIconAdClosed", "")
                },
                onFail = {
                    logger.error(logMarker, "ShowGameWallIconAd error: $it")
                }
            )
        }
    }

    override fun StartPublisher(minigameConfiguration: String) {
        logger.info(logMarker, "StartPublisher")

        mainCoroutineScope.launch {
            // Both calls run in order on one coroutine, so the configuration is applied only after
            // start returns.
            gameWallView?.start()
            gameWallView?.updateMinigames(minigameConfiguration)
        }
    }

    override fun ToggleSfxSound(enabled: Boolean) {
        logger.info(logMarker, "ToggleSfxSound")

        mainCoroutineScope.launch {
            gameWallView?.setSfxEnabled(enabled)
        }
    }

    override fun UpdateMinigames(minigameConfiguration: String) {
        logger.info(logMarker, "UpdateMinigames")

        // Unlike the other view calls, this runs directly on the caller's thread instead of being
        // launched on the main scope.
        gameWallView?.updateMinigames(minigameConfiguration)
    }

    fun onIconAdsLoaded() {
        // A null result sends nothing, so the engine hears neither success nor failure.
        val nativeAdData = ads.rewardedAds?.getIconAdData()

        if (nativeAdData != null) {
            // Each ad contributes its id, icon URL and name; for example, three ads give a
            // three-element JSON array.
            val adsList = mutableListOf<GameWallIconData>().apply {
                for (ad in nativeAdData) {
                    add(GameWallIconData(ad.adId, ad.iconUrl, ad.name))
                }
            }

            engineMessenger.sendMessage(
                "GameWallPlugin", "OnGameWallIconAdsLoaded",
                jsonParser.toJson(
                    Types.newParameterizedType(MutableList::class.java, GameWallIconData::class.java),
                    adsList
                )
            )
        }
    }

    fun onIconAdsError() {
        logger.error(logMarker, "onIconAdsError")
    }
}
