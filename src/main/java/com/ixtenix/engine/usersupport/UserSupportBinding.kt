/*
 * Contract for asking whether support exists and for opening its screens.
 */
package com.ixtenix.engine.usersupport

/**
 * The engine's user support calls.
 */
interface UserSupportBinding {

    fun isAvailable(): Boolean

    fun isMessagePending(): Boolean

    fun showCenter()

    fun showPendingMessage()
}
