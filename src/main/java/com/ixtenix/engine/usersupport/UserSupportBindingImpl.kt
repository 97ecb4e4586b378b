/*
 * Connects UserSupport to the engine. Pending-message changes are pushed to the engine as string
 * messages, the two queries block with a timeout, and the two show calls leave a breadcrumb first.
 * The listener is registered once, in init.
 */
package com.ixtenix.engine.usersupport

import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.core.compat.runBlockingWithTimeout
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.usersupport.UserSupport

class UserSupportBindingImpl(
    val engineMessenger: EngineMessenger,
    val userSupport: UserSupport,
) : UserSupportBinding {

    init {
        userSupport.addPendingMessageListener(object : UserSupport.PendingMessageListener {
            override fun onPendingMessageChanged(isPending: Boolean) {
                // The flag is sent as the text "true" or "false" to
                // _OnUserSupportMessagePendingChange on NativeInterface.
                engineMessenger.sendMessage("NativeInterface", "_OnUserSupportMessagePendingChange", isPending.toString())
            }
        })
    }

    /**
     * When runBlockingWithTimeout yields null, the answer falls back to false; isMessagePending
     * below does the same.
     */
    override fun isAvailable(): Boolean = runBlockingWithTimeout {
        userSupport.isAvailable()
    } ?: false

    override fun isMessagePending(): Boolean = runBlockingWithTimeout {
        userSupport.isMessagePending()
    } ?: false

    override fun showCenter() {
        FelisErrorReporting.reportBreadcrumb("UserSupportBinding", "showCenter")
        userSupport.showCenter()
    }

    override fun showPendingMessage() {
        FelisErrorReporting.reportBreadcrumb("UserSupportBinding", "showPendingMessage")
        userSupport.showPendingMessage()
    }
}
