package app.injection

import androidx.fragment.app.FragmentActivity
import javax.inject.Provider
import com.ixtenix.felis.largescreen.api.LargeScreen
import com.ixtenix.felis.largescreen.api.LargeScreenApi

class LargeScreenApiProvider(val activity: Provider<FragmentActivity>) :
    dagger.internal.Factory<LargeScreenApi?> {
    override fun get(): LargeScreenApi? {
        val activityInstance = activity.get()
        // The result is cast to LargeScreenApi (null when no large-screen service is registered);
        // any other type throws ClassCastException.
        return coil.disk.c_2.e(activityInstance, 2, LargeScreen.key, activityInstance) as LargeScreenApi?
    }
}
