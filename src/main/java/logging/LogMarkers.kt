/*
 * Each call asks MarkerFactory for the MainActivity marker by name; no marker is kept in a field.
 */
package logging

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** The marker of the main activity's log lines. */
object LogMarkers {
    @JvmStatic
    fun marker(): Marker = MarkerFactory.getMarker("MainActivity")
}
