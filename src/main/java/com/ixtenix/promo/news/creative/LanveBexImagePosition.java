/*
 * Three vertical anchors; there are no horizontal positions.
 */
package com.ixtenix.promo.news.creative;

/**
 * Where an image is anchored inside a news creative.
 */
public enum LanveBexImagePosition {
    TOP,
    CENTER,
    BOTTOM
}
