/*
 * NO_BUTTON comes first, so its ordinal is 0; the colours follow in alphabetical order.
 */
package com.ixtenix.promo.news;

/**
 * Colour of the call-to-action button on a news creative, or no button at all.
 */
public enum NewsButtonType {
    NO_BUTTON,
    AZURE,
    BLACK,
    BURGUNDY,
    COBALT,
    CYAN,
    GOLD,
    GRASS,
    GRAY,
    LAVENDER,
    LIGHT_PURPLE,
    LIME,
    MAGENTA,
    ORANGE,
    PURPLE,
    RED,
    ROSE,
    YELLOW
}
