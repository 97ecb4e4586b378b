/*
 * Pairs the injected SelectionController with an ActivityAdShower inside a new AdSelectorDisplay
 * on every get(), typed as Any.
 */
package ad.factories

import ads.display.ActivityAdShower
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import selectordisplay.AdSelectorDisplay
import javax.inject.Provider

class DisplayControllerSelectorFactory (
    private val selectorController: Provider<SelectionController>,
    private val displayController: Provider<ActivityAdShower>
) : Factory<Any> {
    /**
     * Arguments are positional: the selector comes first and the ActivityAdShower second.
     */
    override fun get(): Any = AdSelectorDisplay (
        selectorController.get(),
        displayController.get()
    )
}
