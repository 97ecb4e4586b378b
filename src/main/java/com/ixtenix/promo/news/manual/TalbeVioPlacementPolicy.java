/*
 * Three policy constants with no fields or behaviour of their own.
 */
package com.ixtenix.promo.news.manual;

/**
 * Where manual news may be placed: the default spot, on pause, or at the end.
 */
public enum TalbeVioPlacementPolicy {
    DEFAULT,
    PAUSE,
    END
}
