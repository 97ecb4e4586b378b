package model

/**
 * The subject's context handed to Compliance.updateConsentData.
 *
 * @property publisherProvidedId id provided by the publisher (the app's UID).
 * @property homeCountry home country of the subject.
 * @property debug enables the module's debug mode.
 * @property debugCountry simulated subject country.
 * @property debugRegion simulated subject region.
 */
data class ConsentData(
    val publisherProvidedId: String? = null,
    val homeCountry: String? = null,
    val debug: Boolean = false,
    val debugCountry: String? = null,
    val debugRegion: String? = null,
)
