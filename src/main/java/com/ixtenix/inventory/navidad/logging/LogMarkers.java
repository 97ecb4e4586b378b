/*
 * Area markers are created once when the class loads, while unit markers are looked up by name on
 * each call.
 */
package com.ixtenix.inventory.navidad.logging;

import com.ixtenix.inventory.api.core.AdUnits;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * The SLF4J markers of the ad SDK's log lines: one per area, and one per ad unit.
 */
public final class LogMarkers {
    public static final Marker NAVIDAD = MarkerFactory.getMarker("Navidad");
    public static final Marker MEDIATION = MarkerFactory.getMarker("Mediation");
    public static final Marker RTB = MarkerFactory.getMarker("Rtb");
    public static final Marker RTB_AD_SELECTION = MarkerFactory.getMarker("RtbAdSelection");

    private LogMarkers() {
    }

    /**
     * The marker of the ad unit's log lines, named after the unit.
     */
    public static Marker getFor(AdUnits adUnits) {
        // MarkerFactory hands back the same marker for the same name, so repeated calls for one
        // unit give one marker; a null adUnits throws NullPointerException.
        return MarkerFactory.getMarker(adUnits.name());
    }
}
