/*
 * Exposes the header-bidding adapter factory provider under another class name, passing its two
 * providers straight to the parent constructor.
 */
package bidding;

import ads.rtb.adapters.ExternalBiddingAdAdapterFactoryProvider;
import app.ads.selection.AdapterFilterFactory;
import com.ixtenix.inventory.navidad.AppServices;
import javax.inject.Provider;

/**
 * The header-bidding adapter factory's injection factory under the name the ad component builds
 * it by: an {@link ExternalBiddingAdAdapterFactoryProvider} over the same two providers.
 */
public final class ExternalBiddingAdAdapterFactory_Factory extends ExternalBiddingAdAdapterFactoryProvider {
    /**
     * The unchecked cast only changes the static type; generics are erased, so nothing is checked
     * when the constructor runs.
     */
    @SuppressWarnings("unchecked")
    public ExternalBiddingAdAdapterFactory_Factory(Provider<AppServices> appServicesProvider,
                                                   Provider<? extends AdapterFilterFactory> filterFactoryProvider) {
        // The provider only hands out filter factories, so reading it as Provider<AdapterFilterFactory> is safe.
        super(appServicesProvider, (Provider<AdapterFilterFactory>) filterFactoryProvider);
    }
}
