/*
 * Dagger factory that finds ConsentChecker implementations through ServiceLoader, loads each one
 * with a context, and returns the single one, null when there is none, and throws when there are
 * several.
 */
package app.injection

import ads.consent.ConsentChecker
import androidx.fragment.app.FragmentActivity
import dagger.internal.Factory
import java.util.ServiceLoader
import javax.inject.Provider

/**
 * The file manager binding's consent check: the single registered [ConsentChecker], loaded with the
 * application context; null when none is registered.
 */
class ExclusiveServiceProvider(private val activity: Provider<FragmentActivity>) : Factory<ConsentChecker> {
    override fun get(): ConsentChecker? {
        // The checker gets the application context rather than the activity, so a checker that
        // keeps its context does not keep the activity alive.
        val context = activity.get().applicationContext
        val results = ArrayList<ConsentChecker>()
        // Each implementation is loaded before the count check.
        for (item in ServiceLoader.load(ConsentChecker::class.java, ConsentChecker::class.java.classLoader)) {
            item.load(context)
            results.add(item)
        }
        if (results.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '${ConsentChecker::class.java.name}'")
        }
        return results.firstOrNull()
    }
}
