package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.inventory.api.core.AdTypes;

import adunits.AdUnit2;
import adunits.AdUnitConfig;

import java.util.List;

/**
 * Stores and looks up ad unit configs, which are listed per ad type, and the full list of ad
 * units.
 */
public interface AdRepository {
    void saveConfig(AdUnitConfig config);
    AdUnitConfig createAdUnit(String adUnitId, AdTypes adType, String content);
    List<AdUnitConfig> getConfigs(AdTypes adType);
    List<AdUnit2> getAdUnits();
}
