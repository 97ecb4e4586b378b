/*
 * Holds the settings for setting up compliance: identifiers, country and app language, which
 * privacy rules apply, and an optional consent listener. Only publisherProvidedId and listener are
 * var, so they alone can be reassigned after construction. Every other field not required by the
 * constructor has a default.
 */
package app.setup

import com.a11.compliance.api.AdvertisingIdImplementation

class ComplianceConfig(
    var publisherProvidedId: String,

    val userId: String?,

    val countryCode: String?,

    /**
     * Language of the app.
     */
    val appLanguage: String,

    /**
     * @see com.a11.compliance.api.AdvertisingIdImplementation
     */
    val advertisingIdImplementation: AdvertisingIdImplementation = AdvertisingIdImplementation.AUTO,

    val gdprApplies: Boolean,

    val ccpaApplies: Boolean = false,

    val coppaApplies: Boolean = false,

    var listener: ConsentListener? = null,

    val piplEnabled: Boolean = false,

    val advertisingOptOutEnabled: Boolean = false,

    val appLabel: String = "",

    val siteName: String? = null,

    val debug: Boolean = false,
)
