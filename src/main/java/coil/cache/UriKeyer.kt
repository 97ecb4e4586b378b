package coil.cache

import android.content.res.Configuration
import android.net.Uri
import coil.request.Options

class UriKeyer : Keyer<Uri> {

	override fun key(data: Uri, options: Options): String? {
		// Only the night bits of uiMode go into the key, so other mode changes keep it.
		return if (data.scheme == "android.resource") {
			// Resources can differ between day and night mode
			"$data-${options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
		} else {
			data.toString()
		}
	}
}
