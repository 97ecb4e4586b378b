package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.inventory.api.core.AdTypes;

import app.ads.provider.AdFactory;

import java.util.List;

/**
 * Stores and looks up the external ad factories (the app's ad provider proxy factories), which are
 * listed per ad type.
 */
public interface AdRepository {
    void saveConfig(AdFactory factory);
    AdFactory getFactory(String sdkId, AdTypes adType, String factoryImplementation);
    AdFactory findFactory(String sdkId, AdTypes adType, String factoryImplementation);
    List<AdFactory> retrieveExternalSdkFactories(AdTypes adType);
    /** Every saved factory (the registered ad provider proxies), of all ad types. */
    List<AdFactory> getProxies();
}
