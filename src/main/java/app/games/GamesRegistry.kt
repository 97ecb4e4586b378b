/*
 * Single shared ActivityCache of GamesService, visible to Java as a static field.
 */
package app.games

import com.ixtenix.felis.core.util.ActivityCache

/**
 * Games service registry
 */
object GamesRegistry {
    @JvmField
    val registry = ActivityCache<GamesService>()
}
