/*
 * Supplies the whole process's lifecycle from ProcessLifecycleOwner and ignores the Application
 * argument.
 */
package app.di3

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

class ProcessLifecycleProvider(@Suppress("unused") application: Application) : LifecycleProvider {
    /**
     * Looked up on each read rather than cached.
     */
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle
}
