/*
 * Notifies the engine when navigation shows or hides, and keeps a visible banner ad hidden while
 * navigation is on screen.
 */
package app.navigation2

import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.felis.navigation.Navigation

internal class NavigationBannerController(
    private val engineBinding: EngineBinding,
    private val inventoryBinding: InventoryBinding,
) : Navigation.StateListener {

    /**
     * True only when this class hid the banner, so hiding navigation re-shows a banner it hid
     * itself and never one that was already off.
     */
    private var bannerHiddenByNavigation = false

    override fun onStateChanged(visible: Boolean) {
        if (visible) {
            engineBinding.onNavigationShown()
            if (inventoryBinding.isBannerAdVisible()) {
                bannerHiddenByNavigation = true
                inventoryBinding.setBannerAdVisible(false)
            }
        } else {
            if (bannerHiddenByNavigation) {
                bannerHiddenByNavigation = false
                inventoryBinding.setBannerAdVisible(true)
            }
            // Called after the banner is restored, the reverse of the show path.
            engineBinding.onNavigationHidden()
        }
    }
}
