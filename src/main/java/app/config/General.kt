/*
 * Holds the optional client country code and a first-install flag.
 */
package app.config

data class General(val clientCountryCode: String?, val firstInstall: Boolean) {
    override fun toString() = "General(clientCountryCode=$clientCountryCode, isFirstInstall=$firstInstall)"
}
