/*
 * Builds the Compliance instance. Every element of the sequence from coil.disk.c_2.z() is cast to
 * a Context loader and loaded, and a single result is returned. When the sequence is empty, a new
 * ComplianceManager is created instead.
 */
package app.di2

import android.content.Context
import app.loader.Loader
import com.ixtenix.compliance.api.Compliance
import compliance.ComplianceManager
import javax.inject.Provider

class ComplianceProvider(
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = contextProvider.get().let { context ->
        FeatureConstants.featureValue.let { Unit }
        coil.disk.c_2.z().asSequence()
            .onEach { (it as Loader<Context>).load(context) }
            .toList()
            .run {
                // Every element has already been loaded before this count check. Two or more throw
                // IllegalStateException, and zero gives null, so the elvis falls back to
                // ComplianceManager(context).
                when (size) {
                    in 0..1 -> this.firstOrNull() as Compliance?
                    else -> error("Multiple implementations available when expecting only one for: '${Compliance::class.java}'")
                }
            } ?: ComplianceManager(context)
    }
}
