/*
 * Maps data plus request options to a cache key, or null.
 */
package coil.cache

import coil.request.Options

interface Keyer<T : Any> {

	fun key(data: T, options: Options): String?
}
