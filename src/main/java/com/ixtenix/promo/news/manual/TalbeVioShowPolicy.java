/*
 * Two constants with no fields; NONE comes first, with ordinal 0.
 */
package com.ixtenix.promo.news.manual;

/**
 * How manual news buttons are shown: rolled in from the right, or not at all.
 */
public enum TalbeVioShowPolicy {
    NONE,
    ROLL_RIGHT
}
