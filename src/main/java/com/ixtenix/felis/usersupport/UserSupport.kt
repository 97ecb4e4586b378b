/*
 * Callers ask isAvailable and isMessagePending, both suspending, before offering the help center
 * or a pending message; listeners then hear of later changes to the pending state.
 */
package com.ixtenix.felis.usersupport

/**
 * In-app user support (help center and messages from support).
 */
interface UserSupport {

    /** Told when a message from support starts or stops waiting to be read. */
    interface PendingMessageListener {
        fun onPendingMessageChanged(isPending: Boolean)
    }

    fun addPendingMessageListener(listener: PendingMessageListener)

    suspend fun isAvailable(): Boolean

    suspend fun isMessagePending(): Boolean

    fun showCenter()

    fun showPendingMessage()
}
