package app.config

data class NativeAppConfig(
    val privacyPolicyBanner: PrivacyPolicyBanner?,
    val appUpdateBanner: PreferenceSettingsListener?
) {
    /**
     * Matches the generated format; a null banner prints as null.
     */
    override fun toString() =
        "NativeAppConfig(privacyPolicyBanner=$privacyPolicyBanner, appUpdateBanner=$appUpdateBanner)"
}
