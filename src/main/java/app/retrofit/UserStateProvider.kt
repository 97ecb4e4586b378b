package app.retrofit

import com.ixtenix.felis.userstate.UserState

/**
 * Interface for user state provider
 */
interface UserStateProvider {
    /**
     * The non-null return type means implementations must always supply a UserState.
     */
    fun getUserState(): UserState
}
