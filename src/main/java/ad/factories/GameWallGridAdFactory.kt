/*
 * Dagger factory that creates a new GameWallGridAdUnit per get() from a SelectionController and an
 * ActivityAdShower, both fetched from the providers at call time.
 */
package ad.factories

import ads.display.ActivityAdShower
import com.ixtenix.inventory.navidad.ads.gamewallgrid.GameWallGridAdUnit
import com.ixtenix.inventory.navidad.core.selection.SelectionController
import dagger.internal.Factory
import javax.inject.Provider

internal class GameWallGridAdFactory(
        @JvmField val selectorProvider: Provider<SelectionController>,
        @JvmField val displayProvider: Provider<ActivityAdShower>,
) : Factory<GameWallGridAdUnit> {
    override fun get() = GameWallGridAdUnit(
            selectorProvider.get(),
            displayProvider.get(),
    )
}
