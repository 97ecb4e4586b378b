/*
 * Provides the FelisBillingCore shared preferences. Before returning them, it moves the paid-user
 * flag out of the legacy preferences if neither of the new keys exists yet.
 */
package app.billing3

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.felis.billing.core.PaidUserMigration
import com.ixtenix.felis.core.compat.PreferencesCompat
import dagger.internal.Factory
import javax.inject.Provider as a_2

class PaidUserPreferencesFactory(private val contextProvider: a_2<Context>, private val paidUserMigrationProvider: a_2<PaidUserMigration>) : Factory<SharedPreferences> {
    override fun get(): SharedPreferences {
        val context = contextProvider.get()
        val paidUserMigration = paidUserMigrationProvider.get()
        // Mode 0 is Context.MODE_PRIVATE.
        val prefs = context.getSharedPreferences("FelisBillingCore", 0)

        // Move the iPU flag from the legacy preferences to the new prefs if needed
        if (!prefs.contains("PaidUser.isPaidUser") && !prefs.contains("PaidUser.ignoreConfigUpdate")) {
            val legacyPrefs = PreferencesCompat.getLegacyPreferences(context)
            // A missing legacy flag reads as false, so the new key is always written and this
            // branch is not taken again.
            val isPaidUser = legacyPrefs.getBoolean("iPU", false)
            prefs.edit().putBoolean("PaidUser.isPaidUser", isPaidUser).apply()
            // The new value is applied before the legacy key is removed, and both edits use the
            // asynchronous apply.
            legacyPrefs.edit().remove("iPU").apply()
        }
        return prefs
    }
}
