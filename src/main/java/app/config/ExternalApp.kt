/*
 * Identifies an external app only by its package name string.
 */
package app.config

data class ExternalApp(val packageName: String) {
    override fun toString() = "ExternalApp(packageName=$packageName)"
}
