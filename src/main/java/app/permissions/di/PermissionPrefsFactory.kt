/*
 * Dagger factory that supplies the "FelisPermissions" SharedPreferences. Before returning them,
 * get() moves per-permission request codes and granted flags out of the app's older preferences,
 * but only if the new file holds no permission key yet. Each get() call reopens the file and
 * repeats that check.
 */
package app.permissions.di

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.core.compat.PreferencesCompat
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionMigration
import dagger.internal.Factory
import permissionkeys.getPermissionGrantedKey
import permissionkeys.getPermissionRequestCodeKey

class PermissionPrefsFactory(
    val contextProvider: javax.inject.Provider<Context>,
    val migrationProvider: javax.inject.Provider<PermissionMigration>,
) : Factory<SharedPreferences> {

    override fun get(): SharedPreferences {
        val context: Context = contextProvider.get()
        val migration: PermissionMigration = migrationProvider.get()
        val sharedPrefsPrepared = run {
            val sharedPrefs = context.getSharedPreferences("FelisPermissions", Context.MODE_PRIVATE)
            // Snapshot of the key names taken before any migration writes, so keys added during
            // the loop do not affect the check.
            val keys = sharedPrefs.all.keys
            // Old values are copied over only while no permission key exists in the new preferences
            val migrated = Permission.values().any { permission ->
                keys.contains(permission.getPermissionRequestCodeKey()) || keys.contains(permission.getPermissionGrantedKey())
            }
            if (!migrated) {
                val oldPrefs = PreferencesCompat.getAppPreferences(context)
                // Only permissions whose old key is present get copied. For example, if the old
                // store has a request code for one permission and nothing for another, only the
                // first gains new keys.
                for (permission in Permission.values()) {
                    if (oldPrefs.contains(permission.manifestPermission)) {
                        val permissionRequestCode = oldPrefs.getInt(permission.manifestPermission, 0)
                        // The old granted flag lives under the manifest permission name plus
                        // "_granted" and defaults to false if absent.
                        val granted = oldPrefs.getBoolean(permission.manifestPermission + "_granted", false)
                        // The new values are written before the old ones are removed, so each
                        // value always exists in at least one store. The edit helper applies
                        // asynchronously by default.
                        sharedPrefs.edit {
                            putInt(permission.getPermissionRequestCodeKey(), permissionRequestCode)
                            putBoolean(permission.getPermissionGrantedKey(), granted)
                        }
                        oldPrefs.edit {
                            remove(permission.manifestPermission)
                            remove(permission.manifestPermission + "_granted")
                            // A third old key (the name plus "all") is removed too, even though it
                            // is never read.
                            remove(permission.manifestPermission + "all")
                        }
                    }
                }
            }
            sharedPrefs
        }

        return sharedPrefsPrepared
    }
}
