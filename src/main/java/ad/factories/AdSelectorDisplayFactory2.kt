/*
 * Builds an AdSelectorDisplay from a SelectionController and an ActivityAdShower, fetching each
 * from its provider on every request.
 */
package ad.factories

import ads.display.ActivityAdShower
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider
import selectordisplay.AdSelectorDisplay

public class AdSelectorDisplayFactory2 constructor(
    @JvmField public val selectorControllerProvider: Provider<SelectionController>,
    @JvmField public val displayControllerProvider: Provider<ActivityAdShower>
) : Factory<AdSelectorDisplay> {

    /**
     * The selection controller is fetched before the shower, and both go in that order to the
     * constructor, so each call returns a new display.
     */
    override fun get(): AdSelectorDisplay =
        selectorControllerProvider.get().let { selectorController ->
            displayControllerProvider.get().let { displayController ->
                AdSelectorDisplay(selectorController, displayController)
            }
        }

}
