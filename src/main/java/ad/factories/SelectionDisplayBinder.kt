/*
 * Factory whose get() takes a SelectionController and an ActivityAdShower from its providers and
 * wraps them in an AdPresentationHandler.
 */
package ad.factories

import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import ads.display.ActivityAdShower
import app.ads5.AdPresentationHandler
import javax.inject.Provider as a_2

class SelectionDisplayBinder(
    @JvmField val selectorProvider: a_2<SelectionController>,
    @JvmField val displayProvider: a_2<ActivityAdShower>
) : Factory<Any> {

    /**
     * Each call asks both providers again and returns a new handler.
     */
    override fun get(): Any {
        val selectorController = selectorProvider.get()
        val displayController = displayProvider.get()
        return AdPresentationHandler(selectorController, displayController)
    }
}
