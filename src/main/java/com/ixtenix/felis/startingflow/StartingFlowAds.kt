/*
 * Holds what the splash ad step needs, plus its shared state. loadStartTime and splashDeferred are
 * set when a load starts and read when the ad is shown, so the load step must run before the show
 * step.
 */
package com.ixtenix.felis.startingflow

import ads.di.SplashAds
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CompletableDeferred

/**
 * The starting flow's splash ad: loadSplashAd starts loading it while the loading screen runs,
 * showSplashAd waits for the load (at most the config's splash wait time) and shows it.
 * [forceLoad] loads the splash ad for paid users too.
 */
class StartingFlowAds(
    val activity: FragmentActivity,
    val ads: SplashAds,
    val config: Config,
    val userInfo: Billing,
    val adStorageTags: AgeTags,
    val forceLoad: Boolean
) {

    /** Whether the ads carry an age tag; with one, no splash ad is loaded. */
    fun interface AgeTags {
        /**
         * True means the ads carry an age tag, and then no splash ad is loaded.
         */
        fun hasAgeTag(): Boolean
    }

    /** Set when a load starts; null means no splash ad was loaded and none is shown. */
    var loadStartTime: Long? = null

    /** Completed (and cleared) when the load ends, either way. */
    var splashDeferred: CompletableDeferred<Unit>? = null
}
