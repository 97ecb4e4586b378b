/*
 * Dagger factory whose get() creates a fresh SelectorDisplayAdUnit, pulling a SelectionController
 * and a ShowableAd from the providers at that moment. The providers' own scoping decides whether
 * those two are shared.
 */
package ad.factories

import ads.unit.SelectorDisplayAdUnit
import app.ads7.ShowableAd
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider

internal class AdSelectorDisplayFactory(
        @JvmField val selectorProvider: Provider<SelectionController>,
        @JvmField val displayProvider: Provider<ShowableAd>,
) : Factory<SelectorDisplayAdUnit> {
    override fun get() = SelectorDisplayAdUnit(
            selectorController = selectorProvider.get(),
            displayController = displayProvider.get(),
    )
}
