package com.ixtenix.inventory.renderer.vast

import android.os.Bundle
import com.ixtenix.inventory.renderer.common.toPair
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.legacy.O7InventoryRendererListener

/**
 * Turns CallbackSender event codes into O7InventoryRendererListener calls.
 */
internal class RendererEventHandler(private val renderer: VastInventoryRenderer) :
    Function2<Int, Bundle?, Unit> {
    override fun invoke(code: Int, data: Bundle?) {
        // A null bundle gives a null code and message. They are read from this call's bundle, not
        // from the shared event entry, which another renderer's event may overwrite meanwhile.
        val params = data?.let { it.toPair() }
        val event = RendererEvent.resolveFrom(code, params?.first, params?.second)
        val listener: O7InventoryRendererListener = renderer.listener
        when (event) {
            RendererEvent.LOADED -> listener.onLoaded()
            RendererEvent.SHOWN -> listener.onShown()
            RendererEvent.CLOSED -> if (params?.first != null) {
                listener.onClosed(params?.first, params?.second)
            } else {
                listener.onClosed()
            }

            RendererEvent.CLICKED -> listener.onClicked()
            // COMPLETED is reported to the listener as onDismissed.
            RendererEvent.COMPLETED -> listener.onDismissed()
            RendererEvent.LOAD_FAILED -> listener.onError("Error code: " + params?.first + ", message: " + params?.second)

            RendererEvent.SHOW_FAILED -> listener.onWarning("Error code: " + params?.first + ", message: " + params?.second)
            else -> return
        }
    }
}
