/*
 * Describes one media file. Type, width and height arrive as attribute strings through h. The URL
 * is read from the element itself by the i override, and g ignores child elements.
 */
package vast;


import org.w3c.dom.Node;

public class MediaFile extends VastNode {

    public String mediaUrl;
    public String type;
    public String width;
    public String height;

    public MediaFile(Node mediaFile) {
        super(mediaFile);
    }

    /**
     * @see VastNode#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
    }

    /**
     * @see VastNode#h(String, String)
     */
    @Override
    public void h(String name, String value) {
        switch (name) {
            case "type":
                type = value;
                break;
            case "width":
                width = value;
                break;
            case "height":
                height = value;
                break;
        }
    }

    /**
     * @see VastNode#i(Node)
     */
    @Override
    public void i(Node mediaFile) {
        // Overrides i so that the node's value obtained through e becomes mediaUrl.
        mediaUrl = e(mediaFile);
    }

}
