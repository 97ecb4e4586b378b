/*
 * Factory that, on every get(), takes one SelectionController and one ShowableAd from its
 * providers and returns a new SelectionDisplayBinding built from them, in that order.
 */
package ad.factories

import com.ixtenix.inventory.navidad.core.selection.SelectionController
import binding.SelectionDisplayBinding
import dagger.internal.Factory
import app.ads7.ShowableAd
import javax.inject.Provider as a_2

class SelectionDisplayFactory(
    @JvmField val selectorProvider: a_2<SelectionController>,
    @JvmField val displayProvider: a_2<ShowableAd>
) : Factory<Any> {

    override fun get(): Any {
        val selectorController = selectorProvider.get()
        val showableAd = displayProvider.get()
        return SelectionDisplayBinding(selectorController, showableAd)
    }
}
