/*
 * Creates an AutoNewsAdUnit from a SelectionController and an ActivityAdShower, each fetched from
 * its provider per request.
 */
package ad.factories

import ads.display.ActivityAdShower
import com.ixtenix.inventory.navidad.ads.news.AutoNewsAdUnit
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider

public class AutoNewsAdUnitFactory constructor(
    @JvmField public val selectorControllerProvider: Provider<SelectionController>,
    @JvmField public val displayControllerProvider: Provider<ActivityAdShower>

) : Factory<AutoNewsAdUnit> {

    override fun get(): AutoNewsAdUnit {
        // Kotlin evaluates arguments left to right, so the selection controller is fetched before
        // the display shower, and each call returns a new unit.
        return AutoNewsAdUnit(
            selectorControllerProvider.get(),
            displayControllerProvider.get()
        )
    }

}
