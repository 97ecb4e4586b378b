package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.info.InstalledAppsProvider;

import adlisteners.AppConfig;

/**
 * Dagger factory for EnvironmentProviderImpl.
 */
public final class InfoServiceFactory implements dagger.internal.Factory {
    public final inject.Provider<EnvironmentInfo> deviceInfoProvider;
    public final inject.Provider<InstalledAppsProvider> installedAppsProvider;
    public final inject.Provider<AppConfig> settingsProvider;

    public InfoServiceFactory(inject.Provider<EnvironmentInfo> deviceInfoProvider, inject.Provider<InstalledAppsProvider> installedAppsProvider, inject.Provider<AppConfig> settingsProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
        this.installedAppsProvider = installedAppsProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Each call pulls all three providers again and returns a new instance; nothing is cached
     * here.
     */
    @Override
    public Object get() {
        EnvironmentInfo environmentInfo = deviceInfoProvider.get();
        InstalledAppsProvider installedApps = installedAppsProvider.get();
        AppConfig appConfig = settingsProvider.get();
        // Arguments follow the constructor order: environment info, installed apps, then app
        // config.
        return new EnvironmentProviderImpl(environmentInfo, installedApps, appConfig);
    }
}
