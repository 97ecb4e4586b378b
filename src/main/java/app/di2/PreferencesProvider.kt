/*
 * Opens the private FelisCore preferences. Whenever the current version code differs from the
 * stored one, including on a downgrade, it runs every injected migration and then stores the new
 * code.
 */
package app.di2

import android.content.Context
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.util.MigrationCallback
import javax.inject.Provider

class PreferencesProvider(
    val contextProvider: Provider<Context>,
    val environmentInfoProvider: Provider<EnvironmentInfo>,
    val migrationsProvider: Provider<Set<MigrationCallback>>
) : dagger.internal.Factory<Any> {

    override fun get(): Any {
        val context = contextProvider.get()
        val environmentInfo = environmentInfoProvider.get()
        val migrations = migrationsProvider.get()
        val startupValue = StartupConstants.startupValue
        val bootstrapValue = BootstrapValues.initialValue
        return context.getSharedPreferences("FelisCore", Context.MODE_PRIVATE).also { prefs ->
            val versionCode = environmentInfo.versionCode
            // The -1 default marks a missing key, so a first launch of version 42 calls
            // migrate(context, prefs, -1, 42).
            val savedVersionCode = prefs.getLong("versionCode", -1)
            // Run the migrations once whenever the stored version code differs from the current one
            if (versionCode != savedVersionCode) {
                // The set's iteration order decides the migration order. A migration that throws
                // stops the loop before the version is saved, so the next get reruns all of them.
                migrations.forEach { migration ->
                    migration.migrate(context, prefs, savedVersionCode, versionCode)
                }
                // apply writes to disk asynchronously, but the in-memory value updates at once. A
                // later get in this process therefore sees the new code and skips the migrations.
                val editor = prefs.edit()
                editor.putLong("versionCode", versionCode)
                editor.apply()
            }
        }
    }
}
