/*
 * Holds one shared slf4j marker, named Navigation, for log calls.
 */
package navigation2

import org.slf4j.Marker
import org.slf4j.MarkerFactory

object NavigationMarkers {
    val navigationMarker: Marker = MarkerFactory.getMarker("Navigation")
}
