package ad.factories

import ads.selection.AdSessionDelegate
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import ads.strategy.DisplayController
import javax.inject.Provider

/**
 * Wraps the injected SelectionController and DisplayController in a new AdSessionDelegate on each
 * get(), exposed to Dagger as Any.
 */
class SelectorDisplayControllerFactory (
    private val selectorController: Provider<SelectionController>,
    private val displayController: Provider<DisplayController>
) : Factory<Any> {
    /**
     * Arguments are positional: the selector comes first and the display controller second.
     */
    override fun get(): Any = AdSessionDelegate (
        selectorController.get(),
        displayController.get()
    )
}
