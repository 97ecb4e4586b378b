/*
 * Combines a SelectionController and a DisplayController into a new SelectorDisplayPair on each
 * request.
 */
package ad.factories

import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider
import nativeads.DisplayController
import selectorpair.SelectorDisplayPair

public class SelectorDisplayPairFactory constructor(
    @JvmField public val selectorControllerProvider: Provider<SelectionController>,
    @JvmField public val displayControllerProvider: Provider<DisplayController>
) : Factory<SelectorDisplayPair> {
    /**
     * The DisplayController here is the nativeads type, not the ads.strategy one used by
     * SelectorDisplayFactory, despite the shared simple name. The selection controller is fetched
     * first.
     */
    override fun get(): SelectorDisplayPair =
        selectorControllerProvider.get().let { selectorController ->
            displayControllerProvider.get().let { displayController ->
                SelectorDisplayPair(selectorController, displayController)
            }
        }
}
