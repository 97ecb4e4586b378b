/*
 * Models two different VAST elements with one class, switching on kind. Kind 0 holds a
 * NonLinearAds block, and any other kind holds a Wrapper. The constructor stores kind before
 * calling parse, and both f and g branch on it to decide which fields become lists. The
 * Object-typed fields change meaning with kind: in kind 0 they are strings for the HTML resource
 * and the click-through, and otherwise they are lists of Impression and Error URLs.
 */
package vast;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class AdContainer extends VastNode {

    public String uri;
    public List creatives;
    public Object htmlResource;
    public Object clickThrough;

    /**
     * Fixed at construction. Only 0 is tested, so any nonzero kind behaves the same as 1.
     */
    public final int kind;

    public AdContainer(Node creative, int kind) {
        // kind has to be set before the node is parsed
        super();
        this.kind = kind;
        parse(creative);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        switch (kind) {
            case 0:
                // In kind 0 only creatives is a list; htmlResource and clickThrough stay null
                // unless an HTMLResource or NonLinearClickThrough element sets them to a string.
                creatives = new ArrayList<>();
                break;
            default:
                htmlResource = new ArrayList<>();
                clickThrough = new ArrayList<>();
                creatives = new ArrayList<>();
                break;
        }
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
        switch (kind) {
            case 0:
                switch (name) {
                    case "StaticResource":
                        uri = e(child);
                        break;
                    case "HTMLResource":
                        htmlResource = e(child);
                        break;
                    case "NonLinearClickThrough":
                        clickThrough = e(child);
                        break;
                    case "NonLinearClickTracking":
                        // In kind 0, click-tracking URLs go into creatives, so that list holds
                        // strings here rather than Creative objects.
                        final String clickTracking = e(child);

                        if (clickTracking != null) {
                            creatives.add(clickTracking);
                        }
                        break;
                }
                break;
            default:
                switch (name) {
                    case "Creatives":
                        i(child);
                        break;
                    case "Creative":
                        creatives.add(new Creative(child));
                        break;
                    case "Impression":
                        final String impression = e(child);
                        // The cast holds because f made htmlResource a list for this kind; in a
                        // wrapper it collects Impression URLs, and clickThrough collects Error
                        // URLs the same way.
                        if (impression != null) {
                            ((List) htmlResource).add(impression);
                        }
                        break;
                    case "Error":
                        final String error = e(child);
                        if (error != null) {
                            ((List) clickThrough).add(error);
                        }
                        break;
                    case "VASTAdTagURI":
                        // uri is shared between layouts: the wrapper's VASTAdTagURI here, the
                        // StaticResource value in kind 0.
                        uri = e(child);
                        break;
                }
        }
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {

    }

}
