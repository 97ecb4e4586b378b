/*
 * Singleton exposing BootstrapValues.initialValue, zero, as startupValue for PreferencesProvider.
 */
package app.di2

object StartupConstants {
    val startupValue = BootstrapValues.initialValue
}
