/*
 * Computes one environment value chosen by the index given at construction, reading from the
 * owner's context, resources, locale provider and preferences. Several branches read other owner
 * values such as appId, appVersion and platform, so those must be available when this runs. Each
 * call recomputes the value, and any index outside 0 to 13 builds the user agent string.
 */
package com.ixtenix.felis.core.info

import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import app.HelperUtils
import com.a11.compliance.core.util.getPackageInfoCompat
import com.ixtenix.hankislands.mi.R
import app.functions.Supplier
import java.io.File
import java.util.Locale
import java.util.UUID

class EnvironmentInfoValue(
    private val owner: EnvironmentInfoImpl,
    private val index: Int
) : Supplier<Any?> {
    override fun invoke(): Any? = when (index) {
        // An empty rest id gives "Android"; otherwise the id is appended after a hyphen.
        0 -> {
            val restId = owner.context.getString(R.string.felis_config_rest_id)
            if (restId.isEmpty()) "Android" else "Android-$restId"
        }
        1 -> owner.context.getString(R.string.o7feliscore_app_language)
        2 -> owner.localeProvider.locale().toLanguageTag()
        // An empty country code becomes "ZZ".
        3 -> owner.localeProvider.locale().country.ifEmpty { null } ?: "ZZ"
        4 -> {
            // Reads the system locale list rather than the app's own configuration; an empty list
            // falls back to the JVM default locale.
            val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
            if (locales.isEmpty) {
                HelperUtils.getEnvironmentInfoMarker()
                Locale.getDefault()
            } else {
                locales[0] ?: throw IllegalStateException("Empty locale")
            }
        }
        5 -> {
            // Creates the directory when absent and returns its path whatever mkdirs reports.
            val dir = File(owner.context.filesDir, ".outfit7").apply { mkdirs() }
            dir.absolutePath
        }
        6 -> owner.context.packageName
        7 -> {
            val overrideAppId = owner.context.getString(R.string.felis_backend_app_id_override)
            // A non-empty override resource replaces the package-derived app id.
            overrideAppId.ifEmpty { owner.appId }
        }
        8 -> {
            // On API 30 and later the install source API is used; any exception and a null or
            // empty installer name all become "unknown".
            runCatching<String?> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    owner.context.packageManager.getInstallSourceInfo(owner.appId).installingPackageName
                } else {
                    @Suppress("DEPRECATION")
                    owner.context.packageManager.getInstallerPackageName(owner.appId)
                }
            }.getOrNull()?.ifEmpty { null } ?: "unknown"
        }
        9 -> {
            val prefs = owner.preferences.get()
            val key = "EnvironmentInfo.appToken"
            // The first call stores a random UUID under this key so every later call returns the
            // same token; PreferencesUidMigration writes to the same key.
            prefs.getString(key, null)
                ?: UUID.randomUUID().toString().also { token ->
                    prefs.edit {
                        putString(key, token)
                    }
                }
        }
        10 -> {
            try {
                val packageManager = owner.context.packageManager
                val packageName = owner.context.packageName
                val packageInfo = packageManager.getPackageInfoCompat(packageName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // longVersionCode carries the full 64-bit code on API 28 and later; any
                    // failure yields 1.
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
            } catch (e: Exception) {
                HelperUtils.getEnvironmentInfoMarker()
                1L
            }
        }
        11 -> {
            try {
                val packageManager = owner.context.packageManager
                // A null version name or a missing package both give an empty string.
                packageManager.getPackageInfoCompat(owner.appId).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                HelperUtils.getEnvironmentInfoMarker()
                ""
            }
        }
        12 -> {
            // Uppercasing with Locale.ROOT keeps the result independent of the device language; a
            // value matching no AppBuildType constant makes valueOf throw.
            val stringBuild = owner.context.getString(R.string.felis_app_build_type).uppercase(Locale.ROOT)
            AppBuildType.valueOf(stringBuild)
        }
        // An empty flavor resource is reported as null.
        13 -> owner.context.getString(R.string.felis_app_build_flavor).ifEmpty { null }
        else -> "${owner.context.getString(R.string.felis_app_name_compact)}/${owner.appVersion} (${owner.getDeviceModel()}; ${owner.platform}; 30.5.4) (gzip)"
    }
}
