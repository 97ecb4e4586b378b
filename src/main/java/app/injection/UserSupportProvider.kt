/*
 * Dagger factory that forwards every get() to the holder's create, passing the activity its
 * provider gives at that moment.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.usersupport.UserSupport
import com.ixtenix.felis.usersupport.UserSupportHolder
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The activity's user support, built once per activity.
 */
class UserSupportProvider(private val activity: Provider<FragmentActivity>) : Factory<UserSupport> {
    override fun get(): UserSupport = UserSupportHolder.create(activity.get())
}
