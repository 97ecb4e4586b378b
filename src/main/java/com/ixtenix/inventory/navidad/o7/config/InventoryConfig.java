/*
 * Holds the parsed ad config and finds one unit's mediation settings by comparing unit ids with
 * the unit's system name. The nested class keeps the SDK-wide timings and switches.
 */
package com.ixtenix.inventory.navidad.o7.config;

import com.ixtenix.inventory.api.core.AdUnits;

import kotlin.time.Duration;

/**
 * The ad config the SDK caches (adsConfig.json): its format version, the SDK settings and the
 * mediation config. Read field by field (Moshi), so the JSON names are the field names.
 */
public class InventoryConfig {
    public String version;
    public NavidadConfig navidadConfig;
    public NavidAdConfig navidAdConfig;

    /**
     * The config of the given unit: the one whose id is the unit's system name, ignoring case;
     * null when the config has none.
     */
    public NavidAdConfig.AdUnitConfig getAdUnitConfig(AdUnits adUnit) {
        // A null mediation part, unit list or unit gives null instead of throwing.
        if (navidAdConfig == null || navidAdConfig.adUnits == null || adUnit == null) {
            return null;
        }
        // List order decides: if two entries share an id in any casing, the first one wins, and
        // entries without an id are skipped.
        for (NavidAdConfig.AdUnitConfig unitConfig : navidAdConfig.adUnits) {
            if (unitConfig.id != null && unitConfig.id.equalsIgnoreCase(adUnit.getSystemName())) {
                return unitConfig;
            }
        }
        return null;
    }

    /**
     * The SDK's own settings: how long the cached config is good for, how often to refresh it,
     * whether events carry their extra data and whether non-fatal errors are reported.
     */
    public static class NavidadConfig {
        public Duration cacheMaxAge;
        public Duration periodicInterval;
        /**
         * Boxed Booleans stay null when the JSON omits the key, so an absent setting differs from
         * false.
         */
        public Boolean sendExtraAdData;
        public Boolean isReportNonFatalEnabled;
    }
}
