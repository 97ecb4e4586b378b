/*
 * Holds the two optional banners, privacy policy and app update; either may be null.
 */
package app.config

import model.AppUpdateBanner

data class NativeAppConfig(
    val privacyPolicyBanner: PrivacyPolicyBanner?,
    val appUpdateBanner: AppUpdateBanner?
) {
    override fun toString() =
        "NativeAppConfig(privacyPolicyBanner=$privacyPolicyBanner, appUpdateBanner=$appUpdateBanner)"
}
