/*
 * Adds no behaviour: the constructor passes all five providers straight to AdapterProviderFactory,
 * so everything built comes from the superclass. The providers are the app services, the set of
 * adapter factories, and three single factories labelled default, preferred and backup.
 */
package ads.mediation;

import app.ads.selection.AdAdapterFactory;
import com.ixtenix.inventory.navidad.AppServices;

import java.util.Set;

import javax.inject.Provider;

/**
 * The injection factory of {@link DefaultAdapterProvider} under the name the component builds it
 * by: an {@link AdapterProviderFactory} with the same providers, in the same order.
 */
public final class DefaultAdapterProviderFactory extends AdapterProviderFactory {
    public DefaultAdapterProviderFactory(Provider<AppServices> appServicesProvider,
                                         Provider<Set<AdAdapterFactory>> factoriesProvider,
                                         Provider<AdAdapterFactory> defaultFactoryProvider,
                                         Provider<AdAdapterFactory> preferredFactoryProvider,
                                         Provider<AdAdapterFactory> backupFactoryProvider) {
        // The order must match the superclass parameters. The three single factories share one
        // type, so swapping two would still compile but wire the wrong factory.
        super(appServicesProvider, factoriesProvider, defaultFactoryProvider, preferredFactoryProvider,
                backupFactoryProvider);
    }
}
