/*
 * Dagger factory that reads the lifecycle scope of the activity its provider gives on each call,
 * so each activity gets its own scope.
 */
package app.injection

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * The main activity's lifecycle scope: work started in it ends when the activity is destroyed.
 */
class LifecycleScopeProvider(private val activity: Provider<FragmentActivity>) : Factory<CoroutineScope> {
    override fun get(): CoroutineScope = activity.get().lifecycleScope
}
