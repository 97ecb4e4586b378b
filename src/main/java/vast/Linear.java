/*
 * Builds a VAST Linear creative: its media files, click-through, click-tracking URLs, one Icon and
 * a map from tracking event to URLs. The TrackingEvents, MediaFiles and VideoClicks wrappers are
 * handed to i. Their child elements Tracking, MediaFile, ClickThrough and ClickTracking each have
 * their own case in g. g appends to the lists and map that f creates.
 */
package vast;

import androidx.annotation.Nullable;

import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class Linear extends VastNode {

    public List<MediaFile> mediaFiles;
    /**
     * Stays null when no ClickThrough element is read.
     */
    @Nullable
    public String clickThrough;
    public List<String> clickTrackings;
    public Icon icon;
    public Map<TrackingEvent, List<String>> trackingEvents;

    public Linear(Node linear) {
        super(linear);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        clickTrackings = new ArrayList<>();
        mediaFiles = new ArrayList<>();
        trackingEvents = new HashMap<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(final String elementName, final Node linear) {
        switch (elementName) {
            case "TrackingEvents":
            case "MediaFiles":
            case "VideoClicks":
                i(linear);
                break;
            case "Icon":
                // Only one icon is kept; a later Icon element replaces an earlier one.
                icon = new Icon(linear);
                break;
            case "ClickTracking":
                final String clickTracking = e(linear);

                if (clickTracking != null) {
                    clickTrackings.add(clickTracking);
                }
                break;
            case "Duration":
                // Duration is read, but its value is discarded.
                e(linear);
                break;
            case "MediaFile":
                mediaFiles.add(new MediaFile(linear));
                break;
            case "ClickThrough":
                clickThrough = e(linear);
                break;
            case "Tracking":
                final Tracking tracking = new Tracking(linear);
                // Same merge as in Companion: a repeated event appends its URLs to the first list
                // stored for that event.
                final List<String> trackingUrls = trackingEvents.get(tracking.event);
                if (trackingUrls != null) {
                    trackingUrls.addAll(tracking.trackingUrls);
                } else {
                    trackingEvents.put(tracking.event, tracking.trackingUrls);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {

    }

}
