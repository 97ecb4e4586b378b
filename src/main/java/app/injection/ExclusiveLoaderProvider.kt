/*
 * Dagger factory that looks up ContentProvider2 implementations through ServiceLoader with that
 * interface's own class loader, loads each one with the activity and returns the only one, or null
 * when none is registered.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import dagger.internal.Factory
import gamewall.ContentProvider2
import java.util.ServiceLoader
import javax.inject.Provider

/**
 * The game wall registered for the app, loaded with the activity; null when none is registered.
 */
class ExclusiveLoaderProvider(private val activity: Provider<FragmentActivity>) : Factory<ContentProvider2> {
    override fun get(): ContentProvider2? {
        val activityInstance = activity.get()
        val results = ArrayList<ContentProvider2>()
        // Each implementation is loaded before the count check.
        for (item in ServiceLoader.load(ContentProvider2::class.java, ContentProvider2::class.java.classLoader)) {
            item.load(activityInstance)
            results.add(item)
        }
        // More than one registration ends in an IllegalStateException, while an empty lookup falls
        // through to firstOrNull and gives null.
        if (results.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '${ContentProvider2::class.java.name}'")
        }
        return results.firstOrNull()
    }
}
