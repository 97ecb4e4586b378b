/*
 * Creates an AdSessionDelegate from a SelectionController and an ads.strategy DisplayController,
 * with code identical to SelectorDisplayFactory.
 */
package ad.factories

import ads.selection.AdSessionDelegate
import ads.strategy.DisplayController
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider

public class SelectorDisplayFactoryCopy constructor(
    @JvmField public val selectorControllerProvider: Provider<SelectionController>,
    @JvmField public val displayControllerProvider: Provider<DisplayController>
) : Factory<AdSessionDelegate> {

    /**
     * Both providers are queried on every call, selection controller first, and a new delegate is
     * returned. Edits here need matching edits in SelectorDisplayFactory to keep the two alike.
     */
    override fun get(): AdSessionDelegate =
        selectorControllerProvider.get().let { selectorController ->
            displayControllerProvider.get().let { displayController ->
                AdSessionDelegate(selectorController, displayController)
            }
        }

}
