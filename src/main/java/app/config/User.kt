/*
 * Holds per-user state: paying and isH flags, an optional country code with a show-override flag,
 * and optional anti-addiction data.
 */
package app.config

import model.AntiAddictionUser

data class User(
    val payingUser: Boolean,
    val isH: Boolean,
    val countryCode: String?,
    val showCountryCodeOverride: Boolean,
    val antiAddictionUser: AntiAddictionUser?
) {
    override fun toString() =
        "User(isPayingUser=$payingUser, isH=$isH, countryCode=$countryCode, " +
            "showCountryCodeOverride=$showCountryCodeOverride, " +
            "antiAddictionUser=$antiAddictionUser)"
}
