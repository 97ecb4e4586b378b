/*
 * Pairs a SelectionController with an ads.strategy DisplayController inside a new
 * AdSessionDelegate on each request.
 */
package ad.factories

import ads.selection.AdSessionDelegate
import ads.strategy.DisplayController
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider

public class SelectorDisplayFactory constructor(
    @JvmField public val selectorControllerProvider: Provider<SelectionController>,
    @JvmField public val displayControllerProvider: Provider<DisplayController>
) : Factory<AdSessionDelegate> {

    /**
     * The selection controller is fetched first, then the display controller.
     * SelectorDisplayFactoryCopy contains identical code.
     */
    override fun get(): AdSessionDelegate =
        selectorControllerProvider.get().let { selectorController ->
            displayControllerProvider.get().let { displayController ->
                AdSessionDelegate(selectorController, displayController)
            }
        }

}
