package vast;

import com.google.common.hash.c_2;
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.parser.model.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Tracking extends c_2 {

    public List<String> trackingUrls;
    public TrackingEvent event;

    public Tracking(Node tracking) {
        super(tracking);
    }

    /**
     * @see c_2#f()
     */
    @Override
    public void f() {
        trackingUrls = new ArrayList<>();
    }

    /**
     * @see c_2#g(String, Node)
     */
    @Override
    public void g(final String name, final Node child) {
        final String trackingUrl = child.getTextContent();

        // Blank text is dropped, but kept URLs are stored untrimmed, surrounding whitespace
        // included.
        if (trackingUrl != null && !trackingUrl.trim().isEmpty()) {
            trackingUrls.add(trackingUrl);
        }
    }

    /**
     * @see c_2#h(String, String)
     */
    @Override
    public void h(String name, String value) {
        // Any attribute name sets the event, so with several attributes the last handled one
        // decides it.
        event = TrackingEvent.getTrackingEventForValue(value);
    }

}
