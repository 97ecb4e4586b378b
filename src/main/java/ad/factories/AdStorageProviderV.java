/*
 * Dagger factory whose get() asks the injected provider for one AdUnitResultStorage per call and
 * returns whatever c_2.c gives when passed that storage first and third, with the label
 * "adStorageController" in between.
 */
package ad.factories;

import evvivan.AdUnitResultStorage;
import coil.disk.c_2;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdStorageProviderV implements Factory {
    public final Provider<AdUnitResultStorage> storageControllerProvider;

    public AdStorageProviderV(Provider<AdUnitResultStorage> provider) {
        this.storageControllerProvider = provider;
    }

    @Override
    public Object get() {
        AdUnitResultStorage storage = this.storageControllerProvider.get();
        int marker = StorageModule.initMarker;
        return c_2.c(storage, "adStorageController", storage);
    }
}
