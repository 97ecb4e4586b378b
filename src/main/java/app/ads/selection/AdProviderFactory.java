package app.ads.selection;

import app.ads.selection.AdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler;
import dagger.internal.Factory;
import javax.inject.Provider;

// Dagger factory that builds an AdProvider from its injected providers.
public final class AdProviderFactory implements Factory {

    /**
     * The 31 adapter-factory providers are positional: provider N supplies the Nth AdProvider
     * constructor argument. Fields, constructor parameters and the calls in get() must stay in the
     * same order. All of them share the type AdAdapterFactory, so the compiler will not catch two
     * that are swapped.
     */
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider1;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider2;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider3;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider4;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider5;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider6;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider7;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider8;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider9;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider10;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider11;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider12;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider13;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider14;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider15;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider16;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider17;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider18;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider19;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider20;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider21;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider22;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider23;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider24;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider25;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider26;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider27;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider28;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider29;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider30;
    public final Provider<AdAdapterFactory> adAdapterFactoryProvider31;
    /**
     * The notification handler provider comes last because get() passes its result as the final
     * AdProvider argument.
     */
    public final Provider<RtbNotificationHandler> rtbNotificationHandlerProvider;

    /**
     * Only stores the providers and calls none of them, so nothing is built until get() runs. No
     * argument is checked for null here; a null provider fails only when get() reaches it.
     */
    public AdProviderFactory(Provider<AdAdapterFactory> adAdapterFactoryProvider1, Provider<AdAdapterFactory> adAdapterFactoryProvider2,
            Provider<AdAdapterFactory> adAdapterFactoryProvider3, Provider<AdAdapterFactory> adAdapterFactoryProvider4,
            Provider<AdAdapterFactory> adAdapterFactoryProvider5, Provider<AdAdapterFactory> adAdapterFactoryProvider6,
            Provider<AdAdapterFactory> adAdapterFactoryProvider7, Provider<AdAdapterFactory> adAdapterFactoryProvider8,
            Provider<AdAdapterFactory> adAdapterFactoryProvider9, Provider<AdAdapterFactory> adAdapterFactoryProvider10,
            Provider<AdAdapterFactory> adAdapterFactoryProvider11, Provider<AdAdapterFactory> adAdapterFactoryProvider12,
            Provider<AdAdapterFactory> adAdapterFactoryProvider13, Provider<AdAdapterFactory> adAdapterFactoryProvider14,
            Provider<AdAdapterFactory> adAdapterFactoryProvider15, Provider<AdAdapterFactory> adAdapterFactoryProvider16,
            Provider<AdAdapterFactory> adAdapterFactoryProvider17, Provider<AdAdapterFactory> adAdapterFactoryProvider18,
            Provider<AdAdapterFactory> adAdapterFactoryProvider19, Provider<AdAdapterFactory> adAdapterFactoryProvider20,
            Provider<AdAdapterFactory> adAdapterFactoryProvider21, Provider<AdAdapterFactory> adAdapterFactoryProvider22,
            Provider<AdAdapterFactory> adAdapterFactoryProvider23, Provider<AdAdapterFactory> adAdapterFactoryProvider24,
            Provider<AdAdapterFactory> adAdapterFactoryProvider25, Provider<AdAdapterFactory> adAdapterFactoryProvider26,
            Provider<AdAdapterFactory> adAdapterFactoryProvider27, Provider<AdAdapterFactory> adAdapterFactoryProvider28,
            Provider<AdAdapterFactory> adAdapterFactoryProvider29, Provider<AdAdapterFactory> adAdapterFactoryProvider30,
            Provider<AdAdapterFactory> adAdapterFactoryProvider31,
            Provider<RtbNotificationHandler> rtbNotificationHandlerProvider) {
        this.adAdapterFactoryProvider1 = adAdapterFactoryProvider1;
        this.adAdapterFactoryProvider2 = adAdapterFactoryProvider2;
        this.adAdapterFactoryProvider3 = adAdapterFactoryProvider3;
        this.adAdapterFactoryProvider4 = adAdapterFactoryProvider4;
        this.adAdapterFactoryProvider5 = adAdapterFactoryProvider5;
        this.adAdapterFactoryProvider6 = adAdapterFactoryProvider6;
        this.adAdapterFactoryProvider7 = adAdapterFactoryProvider7;
        this.adAdapterFactoryProvider8 = adAdapterFactoryProvider8;
        this.adAdapterFactoryProvider9 = adAdapterFactoryProvider9;
        this.adAdapterFactoryProvider10 = adAdapterFactoryProvider10;
        this.adAdapterFactoryProvider11 = adAdapterFactoryProvider11;
        this.adAdapterFactoryProvider12 = adAdapterFactoryProvider12;
        this.adAdapterFactoryProvider13 = adAdapterFactoryProvider13;
        this.adAdapterFactoryProvider14 = adAdapterFactoryProvider14;
        this.adAdapterFactoryProvider15 = adAdapterFactoryProvider15;
        this.adAdapterFactoryProvider16 = adAdapterFactoryProvider16;
        this.adAdapterFactoryProvider17 = adAdapterFactoryProvider17;
        this.adAdapterFactoryProvider18 = adAdapterFactoryProvider18;
        this.adAdapterFactoryProvider19 = adAdapterFactoryProvider19;
        this.adAdapterFactoryProvider20 = adAdapterFactoryProvider20;
        this.adAdapterFactoryProvider21 = adAdapterFactoryProvider21;
        this.adAdapterFactoryProvider22 = adAdapterFactoryProvider22;
        this.adAdapterFactoryProvider23 = adAdapterFactoryProvider23;
        this.adAdapterFactoryProvider24 = adAdapterFactoryProvider24;
        this.adAdapterFactoryProvider25 = adAdapterFactoryProvider25;
        this.adAdapterFactoryProvider26 = adAdapterFactoryProvider26;
        this.adAdapterFactoryProvider27 = adAdapterFactoryProvider27;
        this.adAdapterFactoryProvider28 = adAdapterFactoryProvider28;
        this.adAdapterFactoryProvider29 = adAdapterFactoryProvider29;
        this.adAdapterFactoryProvider30 = adAdapterFactoryProvider30;
        this.adAdapterFactoryProvider31 = adAdapterFactoryProvider31;
        this.rtbNotificationHandlerProvider = rtbNotificationHandlerProvider;
    }

    /**
     * Builds a new AdProvider on every call. Whether the adapter factories inside are shared
     * between calls depends on the scope of each injected provider, not on this class.
     */
    @Override
    public Object get() {
        // Providers are asked one at a time, 1 to 31 and then the handler. If any of them throws,
        // the exception propagates and no AdProvider is created; the factories already obtained
        // are dropped.
        AdAdapterFactory adAdapterFactory1 = adAdapterFactoryProvider1.get();
        AdAdapterFactory adAdapterFactory2 = adAdapterFactoryProvider2.get();
        AdAdapterFactory adAdapterFactory3 = adAdapterFactoryProvider3.get();
        AdAdapterFactory adAdapterFactory4 = adAdapterFactoryProvider4.get();
        AdAdapterFactory adAdapterFactory5 = adAdapterFactoryProvider5.get();
        AdAdapterFactory adAdapterFactory6 = adAdapterFactoryProvider6.get();
        AdAdapterFactory adAdapterFactory7 = adAdapterFactoryProvider7.get();
        AdAdapterFactory adAdapterFactory8 = adAdapterFactoryProvider8.get();
        AdAdapterFactory adAdapterFactory9 = adAdapterFactoryProvider9.get();
        AdAdapterFactory adAdapterFactory10 = adAdapterFactoryProvider10.get();
        AdAdapterFactory adAdapterFactory11 = adAdapterFactoryProvider11.get();
        AdAdapterFactory adAdapterFactory12 = adAdapterFactoryProvider12.get();
        AdAdapterFactory adAdapterFactory13 = adAdapterFactoryProvider13.get();
        AdAdapterFactory adAdapterFactory14 = adAdapterFactoryProvider14.get();
        AdAdapterFactory adAdapterFactory15 = adAdapterFactoryProvider15.get();
        AdAdapterFactory adAdapterFactory16 = adAdapterFactoryProvider16.get();
        AdAdapterFactory adAdapterFactory17 = adAdapterFactoryProvider17.get();
        AdAdapterFactory adAdapterFactory18 = adAdapterFactoryProvider18.get();
        AdAdapterFactory adAdapterFactory19 = adAdapterFactoryProvider19.get();
        AdAdapterFactory adAdapterFactory20 = adAdapterFactoryProvider20.get();
        AdAdapterFactory adAdapterFactory21 = adAdapterFactoryProvider21.get();
        AdAdapterFactory adAdapterFactory22 = adAdapterFactoryProvider22.get();
        AdAdapterFactory adAdapterFactory23 = adAdapterFactoryProvider23.get();
        AdAdapterFactory adAdapterFactory24 = adAdapterFactoryProvider24.get();
        AdAdapterFactory adAdapterFactory25 = adAdapterFactoryProvider25.get();
        AdAdapterFactory adAdapterFactory26 = adAdapterFactoryProvider26.get();
        AdAdapterFactory adAdapterFactory27 = adAdapterFactoryProvider27.get();
        AdAdapterFactory adAdapterFactory28 = adAdapterFactoryProvider28.get();
        AdAdapterFactory adAdapterFactory29 = adAdapterFactoryProvider29.get();
        AdAdapterFactory adAdapterFactory30 = adAdapterFactoryProvider30.get();
        AdAdapterFactory adAdapterFactory31 = adAdapterFactoryProvider31.get();
        // Obtained after all adapter factories, so a failure in any of them means this provider is
        // never asked.
        RtbNotificationHandler rtbNotificationHandler = rtbNotificationHandlerProvider.get();
        // This argument order is the contract with the AdProvider constructor: adapter factories 1
        // to 31 in field order, then the notification handler. Adding or removing an adapter means
        // changing the field, the constructor parameter, the get() call and this list together.
        return new AdProvider(adAdapterFactory1, adAdapterFactory2, adAdapterFactory3, adAdapterFactory4, adAdapterFactory5,
                adAdapterFactory6, adAdapterFactory7, adAdapterFactory8, adAdapterFactory9, adAdapterFactory10,
                adAdapterFactory11, adAdapterFactory12, adAdapterFactory13, adAdapterFactory14, adAdapterFactory15,
                adAdapterFactory16, adAdapterFactory17, adAdapterFactory18, adAdapterFactory19, adAdapterFactory20,
                adAdapterFactory21, adAdapterFactory22, adAdapterFactory23, adAdapterFactory24, adAdapterFactory25,
                adAdapterFactory26, adAdapterFactory27, adAdapterFactory28, adAdapterFactory29, adAdapterFactory30,
                adAdapterFactory31, rtbNotificationHandler);
    }
}
