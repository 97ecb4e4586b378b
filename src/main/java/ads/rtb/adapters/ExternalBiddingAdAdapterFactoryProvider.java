/*
 * Dagger factory that builds a new ExternalBiddingAdAdapterFactory on each get() call, resolving
 * both injected providers only at that moment.
 */
package ads.rtb.adapters;

import app.ads.selection.AdapterFilterFactory;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.bidding.ExternalBiddingAdAdapterFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

public class ExternalBiddingAdAdapterFactoryProvider implements Factory {
    public final Provider<AppServices> bidderProvider;
    public final Provider<AdapterFilterFactory> configProvider;

    public ExternalBiddingAdAdapterFactoryProvider(Provider<AppServices> bidderProvider, Provider<AdapterFilterFactory> configProvider) {
        this.bidderProvider = bidderProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ExternalBiddingAdAdapterFactory get() {
        // Nothing is cached: every call resolves both providers again and returns a separate
        // instance.
        return new ExternalBiddingAdAdapterFactory(bidderProvider.get(), configProvider.get());
    }
}
