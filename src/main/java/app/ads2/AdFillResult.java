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
}
