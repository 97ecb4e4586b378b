/*
 * Every function calls MarkerFactory.getMarker with a fixed name each time it is called, and some
 * share a name. LogMarkers.uid goes through getUidMarker and Markers.getMarker goes through
 * analytics, so each pair yields the marker of one name.
 */
package markers

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/*
 * The SLF4J markers of the Felis core's log lines, by area. The names are the ones
 * app.HelperUtils gives for the same areas.
 */

fun getUidMarker(): Marker = MarkerFactory.getMarker("UID")

fun getFileManagerMarker(): Marker = MarkerFactory.getMarker("FileManager")

fun getInventoryMarker(): Marker = MarkerFactory.getMarker("Inventory")

fun getEnvironmentInfoMarker(): Marker = MarkerFactory.getMarker("EnvironmentInfo")

/**
 * Analytics markers; [getMarker] is the analytics marker too.
 */
object Markers {
    @JvmStatic
    fun analytics(): Marker = MarkerFactory.getMarker("Analytics")

    @JvmStatic
    fun getMarker(): Marker = analytics()
}

/**
 * Markers of the remote config and the uid.
 */
object LogMarkers {
    /**
     * This LogMarkers lives in package markers, apart from logging.LogMarkers.
     */
    @JvmStatic
    fun remoteConfig(): Marker = MarkerFactory.getMarker("RemoteConfig")

    @JvmStatic
    fun uid(): Marker = getUidMarker()
}

/**
 * The heartbeat's marker.
 */
object MarkerProvider {
    @JvmStatic
    fun getMarker(): Marker = MarkerFactory.getMarker("Heartbeat")
}
