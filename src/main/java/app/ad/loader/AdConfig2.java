/*
 * Holds the settings of one ad unit within a selection, with a Builder that can start from a
 * listener or copy an existing config to change some fields. rank, ttl, rewarded, ecpm and adType
 * are final once built, while owner, bidId, listener, active, requestKey and config stay mutable.
 * The constructor does not take requestKey or config, so build assigns them after construction.
 */
package app.ad.loader;

import evvivan.AdUnitResultStorage;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

public class AdConfig2 {
    public final int rank;
    public final int ttl;
    public final boolean rewarded;
    public final int ecpm;
    public OnceLoader owner;
    public String bidId;
    public AdUnitResultStorage listener;

    public boolean active;

    public final AdTypes adType;
    /** The key of the selection this config runs in; reported as the waterfall id. */
    public String requestKey;
    /** The config of the ad unit being selected (its timeout among others). */
    public NavidAdConfig.AdUnitConfig config;

    public AdConfig2(int rank,
                     int ttl,
                     boolean rewarded,
                     int ecpm,
                     OnceLoader owner,
                     String bidId,
                     AdUnitResultStorage listener,
                     boolean active,
                     AdTypes adType) {
        this.rank = rank;
        this.ttl = ttl;
        this.rewarded = rewarded;
        this.ecpm = ecpm;
        this.owner = owner;
        this.bidId = bidId;
        this.listener = listener;
        this.active = active;
        this.adType = adType;
    }

    public static class Builder {
        public OnceLoader owner;
        public int rank;
        public int ttl;
        public String bidId;
        public boolean rewarded;
        public int ecpm;
        public AdUnitResultStorage listener;
        public boolean active;
        public AdTypes adType;
        public String requestKey;
        public NavidAdConfig.AdUnitConfig config;

        /**
         * Starts from the listener alone; every other field keeps its Java default (0, false or
         * null) until set.
         */
        public Builder(AdUnitResultStorage listener) {
            this.listener = listener;
        }

        /**
         * Copies all eleven fields, so building without changes gives an equal config; listener,
         * owner and config are shared references, not duplicated objects.
         */
        public Builder(AdConfig2 config) {
            this.rank = config.rank;
            this.ttl = config.ttl;
            this.rewarded = config.rewarded;
            this.ecpm = config.ecpm;
            this.listener = config.listener;
            this.owner = config.owner;
            this.bidId = config.bidId;
            this.active = config.active;
            this.adType = config.adType;
            this.requestKey = config.requestKey;
            this.config = config.config;
        }

        /**
         * A builder made from the listener alone gives rank 0, ttl 0, ecpm 0, active false and a
         * null adType.
         */
        public AdConfig2 build() {
            AdConfig2 adConfig = new AdConfig2(rank, ttl, rewarded, ecpm, owner, bidId, listener, active, adType);
            adConfig.requestKey = requestKey;
            adConfig.config = config;
            return adConfig;
        }
    }
}
