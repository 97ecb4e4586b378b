/*
 * Top of the parse tree: each Ad child becomes an Ad2 and the version attribute is kept. Other
 * children and attributes are ignored.
 */
package vast;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastResponse extends VastNode {

    public List<Ad2> ads;
    public List<String> errors;
    public String version;

    public VastResponse(Node vastResponse) {
        super(vastResponse);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        ads = new ArrayList<>();
        errors = new ArrayList<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
        // The name match is exact and case-sensitive, so only "Ad" elements are kept.
        if (name.equals("Ad")) {
            ads.add(new Ad2(child));
        }
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {
        if (name.equals("version")) {
            this.version = value;
        }
    }

}
