package vast;

import com.google.common.hash.c_2;

import org.w3c.dom.Node;

/**
 * Width and height stay unparsed strings; each attribute field is null when absent.
 */
public class MediaFile extends c_2 {

    public String mediaUrl;
    public String type;
    public String width;
    public String height;

    public MediaFile(Node mediaFile) {
        super(mediaFile);
    }

    /**
     * @see c_2#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
    }

    /**
     * @see c_2#h(String, String)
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
     * @see c_2#i(Node)
     */
    @Override
    public void i(Node mediaFile) {
        // Reads the URL from this node itself rather than from a child.
        mediaUrl = e(mediaFile);
    }

}
