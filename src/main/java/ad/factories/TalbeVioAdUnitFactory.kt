package ad.factories

import ads.display.ActivityAdShower
import com.ixtenix.inventory.navidad.ads.news.TalbeVioAdUnit
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Every get() builds a new TalbeVioAdUnit and asks both providers for their values.
 */
internal class TalbeVioAdUnitFactory(
        @JvmField val selectorProvider: Provider<SelectionController>,
        @JvmField val displayProvider: Provider<ActivityAdShower>,
) : Factory<TalbeVioAdUnit> {
    override fun get() = TalbeVioAdUnit(
            selectorProvider.get(),
            displayProvider.get(),
    )
}
