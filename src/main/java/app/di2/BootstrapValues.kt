/*
 * Interface whose companion holds the zero constant read by StartupConstants and
 * PreferencesProvider.
 */
package app.di2

interface BootstrapValues {

    companion object {
        val initialValue: Int = 0
    }
}
