/*
 * Plain holder for an enabled flag, a label and a map of string extras, stored exactly as passed.
 */
package app.legislation;

import java.util.Map;

public class Options {

    public boolean enabled;
    public String label;

    public Map<String, String> extras;

    public Options(boolean enabled, String label, Map<String, String> extras) {
        this.enabled = enabled;
        this.label = label;
        this.extras = extras;
    }
}
