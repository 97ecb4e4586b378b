package vast;

import com.google.common.hash.c_2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Root of a parsed response: collects every Ad child in order and the version attribute; other
 * children and attributes are ignored.
 */
public class VastResponse extends c_2 {

    public List<Ad2> ads;
    public List<String> errors;
    public String version;

    public VastResponse(Node vastResponse) {
        super(vastResponse);
    }

    /**
     * @see c_2#f()
     */
    @Override
    public void f() {
        ads = new ArrayList<>();
        errors = new ArrayList<>();
    }

    /**
     * @see c_2#g(String, Node)
     */
    @Override
    public void g(String name, Node child) {
        if (name.equals("Ad")) {
            ads.add(new Ad2(child));
        }
    }

    /**
     * @see c_2#h(String, String)
     */
    @Override
    public void h(String name, String value) {
        if (name.equals("version")) {
            this.version = value;
        }
    }

}
