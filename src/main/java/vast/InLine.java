/*
 * Builds a VAST InLine ad. Creative elements become Creative objects, and Impression and Error
 * texts become URL lists with nulls dropped. AdVerifications and Extensions elements are kept as
 * raw DOM nodes. The Creatives wrapper itself is passed to i.
 */
package vast;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class InLine extends VastNode {

    public List<Creative> creatives;
    public List<String> impressions;
    public List<String> errors;
    public List<Node> extensions;

    public InLine(Node ad) {
        super(ad);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        creatives = new ArrayList<>();
        impressions = new ArrayList<>();
        errors = new ArrayList<>();
        extensions = new ArrayList<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(final String name, final Node inLine) {
        switch (name) {
            case "Creatives":
                i(inLine);
                break;
            case "Creative":
                creatives.add(new Creative(inLine));
                break;
            case "Impression":
                final String impression = e(inLine);

                if (impression != null) {
                    impressions.add(impression);
                }
                break;
            case "Error":
                final String error = e(inLine);

                if (error != null) {
                    errors.add(error);
                }
                break;
            case "AdVerifications":
            case "Extensions":
                // Both element kinds share one list and are stored unparsed, so a consumer must
                // tell them apart by node name.
                extensions.add(inLine);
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
