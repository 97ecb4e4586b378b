/*
 * Dagger factory that, on each call, fetches or builds the activity's user-state source through
 * the shared cache and asks that source for a user state.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import app.retrofit.UserStateProvider as UserStateSource
import com.ixtenix.felis.userstate.UserState
import com.ixtenix.felis.userstate.UserStateAction
import com.ixtenix.felis.userstate.UserStateCache
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The activity's user-data deletion flow: the user-state graph is built once per activity
 * (UserStateAction's factory kind) and asked for a [UserState].
 */
class UserStateProvider(private val activity: Provider<FragmentActivity>) : Factory<UserState> {
    override fun get(): UserState {
        val activityInstance = activity.get()
        // The lambda is the cache's builder for an activity that has no entry yet, and later calls
        // for the same activity go to what it built.
        val source = UserStateCache.cache.getOrCreate(activityInstance) {
            // The supplier's product is cast to the source type, so any other product fails with
            // ClassCastException.
            UserStateAction(activityInstance, 4).invoke() as UserStateSource
        }
        return source.getUserState()
    }
}
