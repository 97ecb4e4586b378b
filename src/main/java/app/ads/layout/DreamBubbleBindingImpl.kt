/*
 * Connects the engine's dream bubble requests to the ads API: it loads the ad, shows it in the
 * banner host container and hides it. Load and show-failure results return through
 * DreamBubbleCallback, which messages the engine's NativeInterface. Closing sends the closed
 * message directly.
 */
package app.ads.layout

import android.widget.RelativeLayout
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.ads.AdsApi
import com.ixtenix.felis.errorreporting.FelisErrorReporting

class DreamBubbleBindingImpl internal constructor(val bannerHostContainer: RelativeLayout,
                                                  val engineMessenger: EngineMessenger,
                                                  val ads : AdsApi) : InventoryBinding.DreamBubbleBinding {

    override fun loadDreamBubble() {
        FelisErrorReporting.reportBreadcrumb("DreamBubbleBinding", "loadDreamBubbleAd")
        // Index 0 makes the callback send SetDreamBubbleReady once loading finishes.
        ads.dreamBubble.load(onLoad = DreamBubbleCallback(this, 0))
    }

    override fun openDreamBubble() {
        FelisErrorReporting.reportBreadcrumb("DreamBubbleBinding", "showDreamBubbleAd")
        // Index 1 makes a failed show report a cancelled dialog and then a closed bubble.
        ads.dreamBubble.show(container = bannerHostContainer, onShowFail = DreamBubbleCallback(this, 1))
    }

    override fun closeDreamBubble() {
        FelisErrorReporting.reportBreadcrumb("DreamBubbleBinding", "closeDreamBubbleAd")
        ads.dreamBubble.hide()
        engineMessenger.sendMessage("NativeInterface","SetDreamBubbleClosed","")
    }
}
