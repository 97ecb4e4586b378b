/*
 * Each get reads the current activity from its provider and passes it to getAds; this factory
 * keeps no state.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.ads.getAds
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The activity's ads API: the ads inventory looked up (and built on first use) per activity.
 */
class AdsProvider(private val activity: Provider<FragmentActivity>) : Factory<AdsApi> {
    override fun get(): AdsApi = getAds(activity.get())
}
