/*
 * Dagger factory with no inputs whose get() builds a new AdSelectorFactory on every call, so
 * nothing is cached here; InstanceHolder keeps one shared factory object.
 */
package ad.factories;

import dagger.internal.Factory;
import app.ads.selection.AdSelectorFactory;

public final class AdRequestProvider implements Factory {
    @Override
    public Object get() {
        int selectionMarker = SelectionModule.initMarker;
        int selectorMarker = AdSelectorModule.initMarker;
        return new AdSelectorFactory();
    }

    public static final class InstanceHolder {
        public static final AdRequestProvider instance = new AdRequestProvider();
    }
}
