/*
 * An implementation supplies only shouldStop, isPersistent and getName, and matches, isPriority
 * and isFilled derive from them. Unless those defaults are overridden, a condition is a priority
 * exactly when it is persistent, and it is filled only when it is named STORAGE_FULL.
 */
package app.ads2;

import app.ad.loader.AdConfig2;
import com.ixtenix.inventory.navidad.core.common.StopConditions;

/**
 * A stop condition of ad selection: tells for an ad unit config whether selection stops, whether
 * the condition persists, and which StopConditions value it stands for.
 */
public interface AdFillResult {
    boolean shouldStop(AdConfig2 config);

    boolean isPersistent();

    StopConditions getName();

    /** [shouldStop] under the name the selectors use. */
    default boolean matches(AdConfig2 config) {
        return shouldStop(config);
    }

    /** A persistent condition goes before the others when several match. */
    default boolean isPriority() {
        return isPersistent();
    }

    /** Whether the selection stopped because the unit has its ad (STORAGE_FULL). */
    default boolean isFilled() {
        return getName() == StopConditions.STORAGE_FULL;
    }
}
