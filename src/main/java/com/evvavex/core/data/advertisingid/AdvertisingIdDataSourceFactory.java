/*
 * Supplies an AdvertisingIdRetrieverFactory built from the ComplianceSettingsRepository provider.
 * Each get() resolves the repository and constructs a new retriever factory, the type that
 * AdvertisingIdInfoManagerFactory takes as its second provider.
 */
package com.evvavex.core.data.advertisingid;

import com.evvavex.core.ComplianceSettingsRepository;

import dagger.internal.Factory;

public final class AdvertisingIdDataSourceFactory implements Factory<AdvertisingIdRetrieverFactory> {
    public final javax.inject.Provider<ComplianceSettingsRepository> settingsProvider;

    public AdvertisingIdDataSourceFactory(
            javax.inject.Provider<ComplianceSettingsRepository> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public AdvertisingIdRetrieverFactory get() {
        return new AdvertisingIdRetrieverFactory(settingsProvider.get());
    }
}
