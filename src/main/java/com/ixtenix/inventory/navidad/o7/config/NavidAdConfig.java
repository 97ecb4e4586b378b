/*
 * Plain field holders for the mediation config, nested as units, selectors and adapters, plus
 * blocks that group adapters under a price factor and a display strategy per unit. Fields are
 * public and read directly, and the getters only return them. Boxed fields stay null when the JSON
 * omits a key. Primitive fields fall back to 0 or false, so for them an omitted key looks the same
 * as an explicit 0 or false.
 */
package com.ixtenix.inventory.navidad.o7.config;

import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.core.common.StopConditions;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;

import java.util.List;
import java.util.Map;

/**
 * The mediation part of the ad config: for each ad unit its selectors, and for each selector the
 * adapters it may use, with their network, placement, prices, timings and filters. Read from the
 * config JSON field by field (Moshi), so the JSON names are the field names.
 */
public class NavidAdConfig {
    /**
     * InventoryConfig.getAdUnitConfig searches this list; it is null when the JSON has no unit
     * list.
     */
    public List<AdUnitConfig> adUnits;

    public List<AdUnitConfig> getAdUnits() {
        return adUnits;
    }

    public static class AdUnitConfig {
        /** Matches {@code AdUnits.systemName}, ignoring case. */
        public String id;
        public AdTypes type;
        /** How long a selection of this unit may run, in milliseconds. */
        public Long timeout;
        /** Keyed by the selector's system name. */
        public Map<String, AdSelectorConfig> adSelectorConfigs;
        /**
         * This field is primitive, so a unit that omits it gets false.
         */
        public boolean disabledAdLabel;
        public DisplayStrategyConfig displayStrategyConfig;

        public String getId() {
            return id;
        }

        public AdTypes getType() {
            return type;
        }

        public Map<String, AdSelectorConfig> getAdSelectorConfigs() {
            return adSelectorConfigs;
        }

        public boolean isDisabledAdLabel() {
            return disabledAdLabel;
        }

        public DisplayStrategyConfig getDisplayStrategyConfig() {
            return displayStrategyConfig;
        }
    }

    public static class AdSelectorConfig {
        public List<AdAdapterConfig> adAdapterConfigs;
        /**
         * This is a primitive int, so an omitted value reads as 0, unlike the boxed timing fields
         * below, which stay null.
         */
        public int maxIteration;
        /**
         * The three selector timings are in seconds, and each adapter config carries fields with
         * the same names.
         */
        public Integer adapterLoadTimeoutSecs;
        public Integer bannerReloadIntervalSecs;
        public Integer bannerRefreshIntervalSecs;
        /** When the selector stops (read through the codec's StopConditionAdapter). */
        public List<StopConditions> stopConditions;

        public List<AdAdapterConfig> getAdAdapterConfigs() {
            return adAdapterConfigs;
        }

        public int getMaxIteration() {
            return maxIteration;
        }
    }

    /**
     * One block of a selector's mediation: its adapters and the factor their prices are adjusted by.
     */
    public static class BlockItemConfig {
        public String id;
        /**
         * Boxed, so it is null when the block sets no factor.
         */
        public Double adjustmentFactor;
        public List<AdAdapterConfig> adAdapterConfigs;

        public List<AdAdapterConfig> getAdAdapterConfigs() {
            return adAdapterConfigs;
        }
    }

    public static class DisplayStrategyConfig {
        public String id;
        /**
         * Both limits are boxed and stay null when the strategy omits them; the interval is in
         * seconds.
         */
        public Integer bannerRetryLoadIntervalSecs;
        public Integer bannerLoadCounterLimit;

        public String getId() {
            return id;
        }
    }

    /**
     * sdkId and factoryImplementation are the two strings that AdInventoryImpl.getFactory matches
     * against a saved factory's adUnitId and name.
     */
    public static class AdAdapterConfig {
        /** The ad network (SDK) the adapter belongs to. */
        public String sdkId;
        public String adProviderId;
        /** Named as the backend names it; see {@code AdAdapterFactoryImpls.convertFromBeToType}. */
        public String factoryImplementation;
        /**
         * When read through AdAdapterTypeAdapter, an unknown name leaves this null instead of
         * failing the config.
         */
        public AdAdapterType acAdapterType;
        public Map<String, String> placement;
        /**
         * ext is untyped, so its values are whatever Moshi makes of the JSON: numbers arrive as
         * Double, objects as maps and arrays as lists.
         */
        public Map<String, Object> ext;
        /** The RTB settings of header-bidding and RTB adapters. */
        public RtbAdapterPayload extObject;
        /**
         * This field is primitive, so an adapter that omits it gets false; isDataSharingAllowed is
         * boxed and stays null instead.
         */
        public boolean isIba;
        public Boolean isDataSharingAllowed;
        public String priceTarget;
        /** The configured price, in thousandths (1500 is 1.5). */
        public Integer price;
        /**
         * score reads 0.0 when omitted, while both factors below stay null.
         */
        public double score;
        public Double adjustmentFactor;
        public Double tailMediationAdjustmentFactor;
        public Integer adapterLoadTimeoutSecs;
        public Integer bannerReloadIntervalSecs;
        public Integer bannerRefreshIntervalSecs;
        /** Names of {@code AdapterFilters}, ignoring case. */
        public List<String> filterList;
        /**
         * A two-level string map whose outer and inner keys are taken as the JSON gives them.
         */
        public Map<String, Map<String, String>> customAgeSettings;

        public String getSdkId() {
            return sdkId;
        }

        public String getAdProviderId() {
            return adProviderId;
        }

        public String getFactoryImplementation() {
            return factoryImplementation;
        }
    }
}
