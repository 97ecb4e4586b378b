package app.consent

/**
 * Optional context describing the subject.
 * @property publisherProvidedId id provided by the publisher.
 * @property homeCountry home country of the subject.
 * @property debug enables debug mode.
 * @property debugCountry simulated subject country.
 * @property debugRegion simulated subject region.
 */
data class SubjectContext(
    val publisherProvidedId: String? = null,
    val homeCountry: String? = null,
    val debug: Boolean = false,
    val debugCountry: String? = null,
    val debugRegion: String? = null,
)
