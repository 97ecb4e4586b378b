/*
 * Settings for consent setup; only publisherProvidedId and consentListener can change, and the
 * advertising id implementation defaults to AUTO.
 */
package compliance.consent

import com.ixtenix.compliance.api.AdvertisingIdImplementation

class ConsentConfig(
	var publisherProvidedId: String,
	val consentId: String?,
	val consentVersion: String?,
	val appLanguage: String,
	val advertisingIdImplementation: AdvertisingIdImplementation = AdvertisingIdImplementation.AUTO,
	val tracked: Boolean,
	val limitAdTracking: Boolean = false,
	val childDirected: Boolean = false,
	var consentListener: EventSink? = null
)
