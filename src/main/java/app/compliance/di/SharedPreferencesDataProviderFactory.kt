/*
 * Dagger factory that builds a SharedPreferencesDataProvider from five injected providers. Each
 * get call pulls a Context, a SharedPreferencesMigrator, a JSON parser, a CoroutineScope and a
 * storage dispatcher, in that order. It passes them to the constructor in the same order, so every
 * call yields a new provider object unless the caller caches it.
 */
package app.compliance.di

import android.content.Context
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesMigrator
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class SharedPreferencesDataProviderFactory (
    val contextProvider: javax.inject.Provider<Context>,
    val sharedPreferenceMigratorProvider: javax.inject.Provider<SharedPreferencesMigrator>,
    val jsonParserProvider: javax.inject.Provider<JsonParser>,
    val scopeProvider: javax.inject.Provider<CoroutineScope>,
    val storageDispatcherProvider: javax.inject.Provider<CoroutineDispatcher>,
) : Factory<Any> {
    override fun get(): Any {
        val context = contextProvider.get()
        val migrator = sharedPreferenceMigratorProvider.get()
        // The parser's type is JsonParser2, imported under the alias JsonParser.
        val parser = jsonParserProvider.get()
        val scope = scopeProvider.get()
        val dispatcher = storageDispatcherProvider.get()
        InitConstants.defaultValue
        return SharedPreferencesDataProvider(context, migrator, parser, scope, dispatcher)
    }
}
