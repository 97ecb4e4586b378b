/*
 * Orders ParseState objects by accumulated bit cost, cheapest first; the constructor argument is
 * ignored.
 */
package bitstream;

import java.util.Comparator;

public class NodeCostComparator implements Comparator {

    public NodeCostComparator(PreferenceSettingsListener singleton) {
    }

    @Override
    public int compare(Object left, Object right) {
        return ((ParseState) left).bits - ((ParseState) right).bits;
    }
}
