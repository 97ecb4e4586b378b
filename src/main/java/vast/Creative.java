/*
 * Builds one VAST Creative. Each assignment overwrites, so it keeps one Linear and one non-linear
 * AdContainer, and it adds a Companion object for every Companion element. The CompanionAds
 * wrapper itself is passed to i.
 */
package vast;


import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Creative extends VastNode {

    public Linear linear;
    public AdContainer nonLinearAds;
    public List<Companion> companions;

    public Creative(Node creative) {
        super(creative);
    }

    /**
     * @see VastNode#f()
     */
    @Override
    public void f() {
        companions = new ArrayList<>();
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
        switch (name) {
            case "CompanionAds":
                i(child);
                break;
            case "Companion":
                companions.add(new Companion(child));
                break;
            case "Linear":
                linear = new Linear(child);
                break;
            case "NonLinearAds":
                // Kind 0 makes AdContainer read StaticResource, HTMLResource and the non-linear
                // click elements instead of wrapper fields.
                nonLinearAds = new AdContainer(child, 0);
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
