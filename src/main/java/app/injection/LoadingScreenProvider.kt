/*
 * Dagger factory that finds loading-screen implementations, loads each one with the current
 * activity, and returns the single one found, or null if there is none.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import javax.inject.Provider
import app.loader.Loader
import com.ixtenix.felis.loadingscreen.LoadingScreen

class LoadingScreenProvider(val activity: Provider<FragmentActivity>) :
    dagger.internal.Factory<LoadingScreen> {
    override fun get(): LoadingScreen? {
        val activityInstance = activity.get()
        val ref = coil.disk.c_2.p()
        // Every discovered implementation is loaded; exactly one is expected.
        val results = ArrayList<Loader<Any?>>()
        while (ref.hasNext()) {
            val item = ref.next() as Loader<Any?>
            item.load(activityInstance)
            results.add(item)
        }
        // A second implementation causes a failure only after every implementation has already
        // been loaded with the activity.
        if (results.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '${LoadingScreen::class.java.name}'")
        }
        // firstOrNull gives null when nothing was found.
        return results.firstOrNull() as LoadingScreen?
    }
}
