/*
 * Singleton that holds an optional cached set of three reflected methods, with EMPTY as the
 * all-null set.
 */
package reflection

import java.lang.reflect.Method

object ReflectionCache {

    val EMPTY = ReflectionMethods(null, null, null)

    var cache: ReflectionMethods? = null

    class ReflectionMethods(
        val primary: Method?,
        val secondary: Method?,
        val tertiary: Method?,
    )
}
