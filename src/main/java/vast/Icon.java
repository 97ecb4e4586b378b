/*
 * Collects the click-tracking and view-tracking URLs of a VAST Icon into two lists that f creates.
 * HTMLResource, IconClickThrough and StaticResource children are read with e, but their results
 * are not stored. The IconClicks wrapper is passed to i.
 */
package vast;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Icon extends VastNode {

    public List<String> iconClickTrackings;
    public List<String> iconViewTrackings;

    public Icon(Node linear) {
        super(linear);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        iconClickTrackings = new ArrayList<>();
        iconViewTrackings = new ArrayList<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(final String elementName, final Node linear) {
        switch (elementName) {
            case "IconClickTracking":
                final String iconClickTracking = e(linear);

                // Null values are skipped for click tracking.
                if (iconClickTracking != null) {
                    iconClickTrackings.add(iconClickTracking);
                }
                break;
            case "IconViewTracking":
                // Added without a null check, so this list holds every value e returns.
                iconViewTrackings.add(e(linear));
                break;
            case "HTMLResource":
                e(linear);
                break;
            case "IconClickThrough":
                e(linear);
                break;
            case "IconClicks":
                i(linear);
                break;
            case "StaticResource":
                e(linear);
        }
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {

    }

}
