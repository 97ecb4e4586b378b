/*
 * Dagger factory that makes a new LargeScreen from the injected activity on each get call, typed
 * as Any.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import javax.inject.Provider
import com.ixtenix.felis.largescreen.api.LargeScreen

class LargeScreenProvider(val activity: Provider<FragmentActivity>) :
    dagger.internal.Factory<Any> {
    override fun get(): Any? {
        val activityInstance = activity.get()
        return LargeScreen.create(activityInstance)
    }
}
