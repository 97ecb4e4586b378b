package com.ixtenix.engine.userstate

/**
 * The engine's user state calls (deleting the user's data).
 */
interface UserStateBinding {

    /** Starts the user-data deletion flow (confirmations, server request, local data wipe). */
    fun clearUserData()
}
