/*
 * Dagger factory that takes a Context and a CoroutineScope from its providers on each get call. It
 * returns a new ModernConnectivityObserver built from them, with 0 as the third argument.
 */
package app.compliance.di

import android.content.Context
import com.evvavex.core.networking.connectivity.ModernConnectivityObserver
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineScope

class ConnectivityMonitorFactory (
    val contextProvider: javax.inject.Provider<Context>,
    val scopeProvider: javax.inject.Provider<CoroutineScope>,
) : Factory<Any> {
    override fun get(): Any {
        val context = contextProvider.get()
        val scope = scopeProvider.get()
        InitConstants.defaultValue
        return ModernConnectivityObserver(context, scope, 0)
    }
}
