/*
 * Builds an EnvironmentProviderImpl from three injected providers: environment info, installed
 * apps and ads settings. Each get call resolves all three providers and returns a new instance,
 * passing the values in that order.
 */
package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.info.InstalledAppsProvider;

import adlisteners.AdsSettings;

public final class InfoServiceFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<EnvironmentInfo> deviceInfoProvider;
    public final javax.inject.Provider<InstalledAppsProvider> installedAppsProvider;
    public final javax.inject.Provider<AdsSettings> settingsProvider;

    public InfoServiceFactory(javax.inject.Provider<EnvironmentInfo> deviceInfoProvider, javax.inject.Provider<InstalledAppsProvider> installedAppsProvider, javax.inject.Provider<AdsSettings> settingsProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
        this.installedAppsProvider = installedAppsProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        EnvironmentInfo environmentInfo = deviceInfoProvider.get();
        InstalledAppsProvider installedApps = installedAppsProvider.get();
        // All three providers are resolved before construction, so if one of them throws, no
        // instance is created.
        AdsSettings appConfig = settingsProvider.get();
        return new EnvironmentProviderImpl(environmentInfo, installedApps, appConfig);
    }
}
