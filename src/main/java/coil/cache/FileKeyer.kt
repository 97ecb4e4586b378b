/*
 * Keys a file by its path, adding lastModified when enabled so edited files get new keys.
 */
package coil.cache

import coil.request.Options
import java.io.File

class FileKeyer(private val useLastModified: Boolean) : Keyer<File> {

	override fun key(data: File, options: Options): String? {
		return if (useLastModified) {
			"${data.path}:${data.lastModified()}"
		} else {
			data.path
		}
	}
}
