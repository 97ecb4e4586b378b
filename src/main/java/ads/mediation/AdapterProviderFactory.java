/*
 * Dagger factory that assembles a DefaultAdapterProvider from five injected providers: app
 * services, the set of adapter factories, and the default, preferred and backup factories. The
 * providers are stored at construction and only queried when get() runs, so each dependency is
 * resolved late and once per call.
 */
package ads.mediation;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.ads.selection.AdAdapterFactory;

import com.ixtenix.inventory.navidad.AppServices;

import java.util.Set;

public class AdapterProviderFactory implements Factory {

    public final Provider<AppServices> navidProvider;
    public final Provider<Set<AdAdapterFactory>> factoriesProvider;
    public final Provider<AdAdapterFactory> defaultFactoryProvider;
    public final Provider<AdAdapterFactory> preferredFactoryProvider;
    public final Provider<AdAdapterFactory> backupFactoryProvider;

    public AdapterProviderFactory(Provider<AppServices> navidProvider,
                                  Provider<Set<AdAdapterFactory>> factoriesProvider,
                                  Provider<AdAdapterFactory> defaultFactoryProvider,
                                  Provider<AdAdapterFactory> preferredFactoryProvider,
                                  Provider<AdAdapterFactory> backupFactoryProvider) {
        this.navidProvider = navidProvider;
        this.factoriesProvider = factoriesProvider;
        this.defaultFactoryProvider = defaultFactoryProvider;
        this.preferredFactoryProvider = preferredFactoryProvider;
        this.backupFactoryProvider = backupFactoryProvider;
    }

    @Override
    public Object get() {
        // Each call pulls a fresh value from every provider and returns a new
        // DefaultAdapterProvider, so callers that need one shared instance must cache the result
        // themselves.
        return new DefaultAdapterProvider(navidProvider.get(), factoriesProvider.get(),
                defaultFactoryProvider.get(), preferredFactoryProvider.get(), backupFactoryProvider.get());
    }
}
