/*
 * Consent lifecycle callbacks, each annotated to run on the main thread.
 */
package compliance.consent

import androidx.annotation.MainThread
import com.ixtenix.compliance.api.data.Preference

interface ConsentListener {

	@MainThread
	fun onInitialized()

	@MainThread
	fun onReset()

	@MainThread
	fun onPreferencesUpdated(preferenceList: List<Preference>)

	@MainThread
	fun onDismissed()
}
