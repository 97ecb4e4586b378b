/*
 * Declares a source of an AndroidX Lifecycle for implementations to supply.
 */
package app.di3

import androidx.lifecycle.Lifecycle

interface LifecycleProvider {
    val lifecycle: Lifecycle
}
