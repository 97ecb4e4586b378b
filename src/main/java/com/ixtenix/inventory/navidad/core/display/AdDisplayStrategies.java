package com.ixtenix.inventory.navidad.core.display;

/**
 * The display strategies an ad unit's config can name. The config's strategy id is matched to the
 * constant's name, ignoring case; the tree shows no other spelling of the ids.
 */
public enum AdDisplayStrategies {
    BEST_RANK;

    public String getId() {
        return name();
    }

    /**
     * The strategy whose id is the given name, or null when none matches.
     */
    public static AdDisplayStrategies forName(String name) {
        for (AdDisplayStrategies strategy : values()) {
            if (strategy.getId().equalsIgnoreCase(name)) {
                return strategy;
            }
        }
        return null;
    }
}
