/*
 * Holds one VAST Ad element. A Wrapper child becomes an AdContainer of kind 1, and an InLine child
 * becomes an InLine. Other child names and all attributes are ignored.
 */
package vast;


import org.w3c.dom.Node;

public class Ad2 extends VastNode {

    public InLine inLine;
    public AdContainer wrapper;

    public Ad2(Node node) {
        super(node);
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
        switch (name) {
            case "Wrapper":
                // Kind 1 selects AdContainer's list layout, so impressions, errors and creatives
                // are collected as lists.
                wrapper = new AdContainer(child, 1);
                break;
            case "InLine":
                inLine = new InLine(child);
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
