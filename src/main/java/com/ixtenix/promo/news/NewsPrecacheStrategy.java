/*
 * Plain constants with no data of their own; how each strategy is carried out is left to the code
 * that reads it.
 */
package com.ixtenix.promo.news;

/**
 * Which news creatives are loaded ahead of showing: none, the first, all, or the first and then the
 * rest (at once or when the news is opened).
 */
public enum NewsPrecacheStrategy {
    NONE,
    FIRST,
    ALL,
    ALL_ON_OPEN,
    FIRST_THEN_ALL,
    FIRST_THEN_OPEN
}
