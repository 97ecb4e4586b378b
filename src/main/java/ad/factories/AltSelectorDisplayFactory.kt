/*
 * Combines the injected SelectionController and AdDisplayController into a new AdPresenter on
 * every get(), exposed to Dagger as Any.
 */
package ad.factories

import ads.selection2.AdPresenter
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import addisplay.AdDisplayController
import javax.inject.Provider

class AltSelectorDisplayFactory (
    private val selectorController: Provider<SelectionController>,
    private val displayController: Provider<AdDisplayController>
) : Factory<Any> {
    /**
     * Arguments are positional: selector first, display controller second.
     */
    override fun get(): Any = AdPresenter (
        selectorController.get(),
        displayController.get()
    )
}
