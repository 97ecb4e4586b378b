/*
 * Passes the engine's user-data deletion call unchanged to UserState, adding no state or
 * threading.
 */
package com.ixtenix.engine.userstate

import com.ixtenix.felis.userstate.UserState

/**
 * [UserStateBinding] over the activity's [UserState].
 */
class UserStateBindingImpl(
    private val userState: UserState,
) : UserStateBinding {

    override fun clearUserData() {
        userState.clearUserData()
    }
}
