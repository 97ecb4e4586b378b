/*
 * Dagger factory that returns the lifecycle of whichever activity its provider gives at the time
 * of the call.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The main activity's lifecycle.
 */
class LifecycleProvider(private val activity: Provider<FragmentActivity>) : Factory<Lifecycle> {
    override fun get(): Lifecycle = activity.get().lifecycle
}
