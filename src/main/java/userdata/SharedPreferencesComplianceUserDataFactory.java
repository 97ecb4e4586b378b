/*
 * Dagger factory: it holds a provider of the shared preferences data provider and, on each get,
 * builds a fresh user data object around whatever that provider returns at the moment.
 */
package userdata;

import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import compliance.userdata.SharedPreferencesComplianceUserData;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the user data view over the module's shared preferences on each get().
 */
public final class SharedPreferencesComplianceUserDataFactory implements Factory<SharedPreferencesComplianceUserData> {
    private final Provider<SharedPreferencesDataProvider> sharedPreferencesDataProvider;

    public SharedPreferencesComplianceUserDataFactory(Provider<SharedPreferencesDataProvider> sharedPreferencesDataProvider) {
        this.sharedPreferencesDataProvider = sharedPreferencesDataProvider;
    }

    @Override
    public SharedPreferencesComplianceUserData get() {
        // Nothing is cached here, so repeated calls create separate instances.
        return new SharedPreferencesComplianceUserData(sharedPreferencesDataProvider.get());
    }
}
