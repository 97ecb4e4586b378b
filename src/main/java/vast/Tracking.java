/*
 * Holds one Tracking element's event and URLs. h maps an attribute value to a TrackingEvent, and g
 * adds each non-blank child text as a URL.
 */
package vast;

import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Tracking extends VastNode {

    public List<String> trackingUrls;
    public TrackingEvent event;

    public Tracking(Node tracking) {
        super(tracking);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        trackingUrls = new ArrayList<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(final String name, final Node child) {
        final String trackingUrl = child.getTextContent();

        // Blank or whitespace-only text is dropped, but kept URLs are stored untrimmed.
        if (trackingUrl != null && !trackingUrl.trim().isEmpty()) {
            trackingUrls.add(trackingUrl);
        }
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {
        // The attribute name is not checked, so each call replaces event with the mapping of the
        // given value.
        event = TrackingEvent.getTrackingEventForValue(value);
    }

}
