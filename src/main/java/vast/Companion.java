/*
 * Builds one VAST Companion from its element. The width and height attributes arrive through h,
 * and child elements handled by g fill the resources, the click-through, the click-tracking list
 * and a map from tracking event to URLs. g appends to the list and map that f creates. getWidth
 * and getHeight turn the stored attribute strings into ints.
 */
package vast;

import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class Companion extends VastNode {

    public String htmlResource;
    public String staticResource;
    public String companionClickThrough;
    public List<String> companionClickTrackings;
    public Map<TrackingEvent, List<String>> trackingEvents;
    public String height;
    public String width;

    public Companion(Node linear) {
        super(linear);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        companionClickTrackings = new ArrayList<>();
        trackingEvents = new HashMap<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(final String elementName, final Node linear) {
        switch (elementName) {
            case "TrackingEvents":
                // The TrackingEvents wrapper stores nothing itself and is passed to i; Tracking
                // elements have their own case below.
                i(linear);
                break;
            case "Tracking":
                final Tracking tracking = new Tracking(linear);
                // Merges repeated events: event X with URL A followed by event X with URL B yields
                // X -> [A, B] in the map.
                final List<String> trackingUrls = trackingEvents.get(tracking.event);
                if (trackingUrls != null) {
                    trackingUrls.addAll(tracking.trackingUrls);
                } else {
                    // The first Tracking's own list object is stored, so later merges for the same
                    // event add to that list.
                    trackingEvents.put(tracking.event, tracking.trackingUrls);
                }
                break;
            case "CompanionClickTracking":
                final String companionClickTracking = e(linear);

                if (companionClickTracking != null) {
                    companionClickTrackings.add(companionClickTracking);
                }
                break;
            case "StaticResource":
                staticResource = e(linear);
                break;
            case "HTMLResource":
                htmlResource = e(linear);
                break;
            case "CompanionClickThrough":
                companionClickThrough = e(linear);
            default:
                break;
        }
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {
        switch (name) {
            case "width":
                width = value;
                break;
            case "height":
                height = value;
                break;
        }
    }

    public int getHeight() {
        // An empty attribute counts as 0, so "" gives 0 and "250" gives 250; a non-numeric value
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(height.isEmpty() ? "0" : height);
    }

    public int getWidth() {
        return Integer.parseInt(width.isEmpty() ? "0" : width);
    }

}
