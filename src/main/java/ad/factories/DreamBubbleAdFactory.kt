/*
 * Dagger factory that creates a new DreamBubbleAdManager per get(), passing a SelectionController
 * and an AdDisplayController positionally in that order, both fetched from the providers on each
 * call.
 */
package ad.factories

import com.ixtenix.inventory.navidad.ads.dreambubble.DreamBubbleAdManager
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import addisplay.AdDisplayController
import javax.inject.Provider

internal class DreamBubbleAdFactory(
        @JvmField val selectorProvider: Provider<SelectionController>,
        @JvmField val displayProvider: Provider<AdDisplayController>,
) : Factory<DreamBubbleAdManager> {
    override fun get() = DreamBubbleAdManager(
            selectorProvider.get(),
            displayProvider.get(),
    )
}
