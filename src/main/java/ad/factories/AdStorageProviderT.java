/*
 * Dagger factory whose get() takes one AdUnitResultStorage from the injected provider per call and
 * returns AdStorageModule.provide's result, passing that storage first and third with
 * "adStorageController" as the middle argument.
 */
package ad.factories;

import evvivan.AdUnitResultStorage;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdStorageProviderT implements Factory {
    public final Provider<AdUnitResultStorage> storageControllerProvider;

    public AdStorageProviderT(Provider<AdUnitResultStorage> provider) {
        this.storageControllerProvider = provider;
    }

    @Override
    public Object get() {
        AdUnitResultStorage storage = this.storageControllerProvider.get();
        return AdStorageModule.provide(storage, "adStorageController", storage);
    }
}
