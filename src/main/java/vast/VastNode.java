/*
 * Template base for VAST model classes: parse is the single driver, and subclasses fill in the
 * hooks it calls to collect attributes and children into their own fields. Children are handled in
 * document order after every attribute, and e and mergeTrackingEvents are helpers for the hooks.
 * Because the public constructor parses at once, subclasses that need their own state first use
 * the protected one.
 */
package vast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the VAST DOM model: building one from a node runs {@link #f()} (init), then
 * {@link #h(String, String)} for each attribute and {@link #i(Node)}, which calls
 * {@link #g(String, Node)} for each child element.
 */
public abstract class VastNode {

    /**
     * Parses during construction, before a subclass's field initializers run, so those
     * initializers can overwrite what the hooks stored.
     */
    public VastNode(Node node) {
        parse(node);
    }

    /**
     * For subclasses that set their own fields first; they call {@link #parse(Node)} themselves.
     */
    protected VastNode() {
    }

    /**
     * Final, so the order of init, attributes and children cannot be changed; subclasses override
     * the hooks, not this method.
     */
    protected final void parse(Node node) {
        f();
        final NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int index = 0; index < attributes.getLength(); index++) {
                final Node attribute = attributes.item(index);
                h(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        i(node);
    }

    /**
     * Init, run before any attribute or child is handled.
     */
    public void f() {
    }

    /**
     * Handles one child: an element, or a text or CDATA node (named "#text" / "#cdata-section").
     */
    public abstract void g(String name, Node child);

    /**
     * Handles one attribute.
     */
    public abstract void h(String name, String value);

    /**
     * Walks the child elements, text and CDATA nodes of the node.
     */
    public void i(Node node) {
        final NodeList children = node.getChildNodes();
        for (int index = 0; index < children.getLength(); index++) {
            final Node child = children.item(index);
            final short type = child.getNodeType();
            // Comments, processing instructions and other node types are skipped; whitespace-only
            // text nodes still reach g.
            if (type == Node.ELEMENT_NODE || type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                g(child.getNodeName(), child);
            }
        }
    }

    /**
     * The trimmed text of the node, text and CDATA alike; null when it is blank.
     */
    public String e(Node node) {
        final String text = node.getTextContent();
        if (text == null) {
            return null;
        }
        final String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Adds each event's URLs of source to target, under the same event.
     */
    public <K> void mergeTrackingEvents(Map<K, List<String>> source, Map<K, List<String>> target) {
        for (Map.Entry<K, List<String>> entry : source.entrySet()) {
            // Lists are appended to, not replaced, so duplicate URLs repeat, and the source lists
            // are left untouched.
            List<String> urls = target.get(entry.getKey());
            if (urls == null) {
                urls = new ArrayList<>();
                target.put(entry.getKey(), urls);
            }
            urls.addAll(entry.getValue());
        }
    }

}
