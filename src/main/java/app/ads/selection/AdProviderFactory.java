/*
 * Builds one AdSelectorProcessorFactory per get() call from 32 injected providers: 31 that supply
 * AdUnitResultStorage values and one that supplies the RtbNotificationHandler. The constructor
 * only stores the providers, and nothing is resolved until get(). get() asks every provider once,
 * in declaration order, and passes the results by position to the AdSelectorProcessorFactory
 * constructor. No result is cached here, so whether two get() calls share a dependency depends on
 * the providers handed in.
 */
package app.ads.selection;

import evvivan.AdUnitResultStorage;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler;
import dagger.internal.Factory;
import javax.inject.Provider;

// Dagger factory that builds the ad storage registry (an AdProvider: AdSelectorProcessorFactory) from its injected providers.
public final class AdProviderFactory implements Factory {

    /**
     * The 31 adapter-factory providers are positional: provider N supplies the Nth AdProvider
     * constructor argument. Fields, constructor parameters and the calls in get() must stay in the
     * same order. All of them share the type AdUnitResultStorage, so the compiler will not catch two
     * that are swapped.
     */
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider1;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider2;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider3;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider4;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider5;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider6;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider7;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider8;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider9;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider10;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider11;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider12;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider13;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider14;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider15;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider16;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider17;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider18;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider19;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider20;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider21;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider22;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider23;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider24;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider25;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider26;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider27;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider28;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider29;
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider30;
    /**
     * Adding or removing an adapter provider takes five edits kept in step: the field, the
     * constructor parameter, its assignment, the get() call and the argument passed to
     * AdSelectorProcessorFactory.
     */
    public final Provider<AdUnitResultStorage> adAdapterFactoryProvider31;
    /**
     * This is the one provider of a different type. It comes after all the adapter providers, as
     * the last constructor parameter and the last argument.
     */
    public final Provider<RtbNotificationHandler> rtbNotificationHandlerProvider;

    /**
     * No provider is checked for null here; a null one surfaces only as a NullPointerException
     * when get() reaches it.
     */
    public AdProviderFactory(Provider<AdUnitResultStorage> adAdapterFactoryProvider1, Provider<AdUnitResultStorage> adAdapterFactoryProvider2,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider3, Provider<AdUnitResultStorage> adAdapterFactoryProvider4,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider5, Provider<AdUnitResultStorage> adAdapterFactoryProvider6,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider7, Provider<AdUnitResultStorage> adAdapterFactoryProvider8,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider9, Provider<AdUnitResultStorage> adAdapterFactoryProvider10,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider11, Provider<AdUnitResultStorage> adAdapterFactoryProvider12,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider13, Provider<AdUnitResultStorage> adAdapterFactoryProvider14,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider15, Provider<AdUnitResultStorage> adAdapterFactoryProvider16,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider17, Provider<AdUnitResultStorage> adAdapterFactoryProvider18,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider19, Provider<AdUnitResultStorage> adAdapterFactoryProvider20,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider21, Provider<AdUnitResultStorage> adAdapterFactoryProvider22,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider23, Provider<AdUnitResultStorage> adAdapterFactoryProvider24,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider25, Provider<AdUnitResultStorage> adAdapterFactoryProvider26,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider27, Provider<AdUnitResultStorage> adAdapterFactoryProvider28,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider29, Provider<AdUnitResultStorage> adAdapterFactoryProvider30,
            Provider<AdUnitResultStorage> adAdapterFactoryProvider31,
            Provider<RtbNotificationHandler> rtbNotificationHandlerProvider) {
        // Parameter N goes to field N. Because every parameter has the same type, an assignment to
        // the wrong field still compiles, and the mistake shows only in which storage reaches
        // which constructor slot.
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
     * Returns Object because the raw Factory type is implemented, so callers must cast the result.
     * The providers are resolved one after another on the calling thread; if one throws, the later
     * ones are not called and no object is built.
     */
    @Override
    public Object get() {
        AdUnitResultStorage adAdapterFactory1 = adAdapterFactoryProvider1.get();
        AdUnitResultStorage adAdapterFactory2 = adAdapterFactoryProvider2.get();
        AdUnitResultStorage adAdapterFactory3 = adAdapterFactoryProvider3.get();
        AdUnitResultStorage adAdapterFactory4 = adAdapterFactoryProvider4.get();
        AdUnitResultStorage adAdapterFactory5 = adAdapterFactoryProvider5.get();
        AdUnitResultStorage adAdapterFactory6 = adAdapterFactoryProvider6.get();
        AdUnitResultStorage adAdapterFactory7 = adAdapterFactoryProvider7.get();
        AdUnitResultStorage adAdapterFactory8 = adAdapterFactoryProvider8.get();
        AdUnitResultStorage adAdapterFactory9 = adAdapterFactoryProvider9.get();
        AdUnitResultStorage adAdapterFactory10 = adAdapterFactoryProvider10.get();
        AdUnitResultStorage adAdapterFactory11 = adAdapterFactoryProvider11.get();
        AdUnitResultStorage adAdapterFactory12 = adAdapterFactoryProvider12.get();
        AdUnitResultStorage adAdapterFactory13 = adAdapterFactoryProvider13.get();
        AdUnitResultStorage adAdapterFactory14 = adAdapterFactoryProvider14.get();
        AdUnitResultStorage adAdapterFactory15 = adAdapterFactoryProvider15.get();
        AdUnitResultStorage adAdapterFactory16 = adAdapterFactoryProvider16.get();
        AdUnitResultStorage adAdapterFactory17 = adAdapterFactoryProvider17.get();
        AdUnitResultStorage adAdapterFactory18 = adAdapterFactoryProvider18.get();
        AdUnitResultStorage adAdapterFactory19 = adAdapterFactoryProvider19.get();
        AdUnitResultStorage adAdapterFactory20 = adAdapterFactoryProvider20.get();
        AdUnitResultStorage adAdapterFactory21 = adAdapterFactoryProvider21.get();
        AdUnitResultStorage adAdapterFactory22 = adAdapterFactoryProvider22.get();
        AdUnitResultStorage adAdapterFactory23 = adAdapterFactoryProvider23.get();
        AdUnitResultStorage adAdapterFactory24 = adAdapterFactoryProvider24.get();
        AdUnitResultStorage adAdapterFactory25 = adAdapterFactoryProvider25.get();
        AdUnitResultStorage adAdapterFactory26 = adAdapterFactoryProvider26.get();
        AdUnitResultStorage adAdapterFactory27 = adAdapterFactoryProvider27.get();
        AdUnitResultStorage adAdapterFactory28 = adAdapterFactoryProvider28.get();
        AdUnitResultStorage adAdapterFactory29 = adAdapterFactoryProvider29.get();
        AdUnitResultStorage adAdapterFactory30 = adAdapterFactoryProvider30.get();
        AdUnitResultStorage adAdapterFactory31 = adAdapterFactoryProvider31.get();
        RtbNotificationHandler rtbNotificationHandler = rtbNotificationHandlerProvider.get();
        // Each call builds a new AdSelectorProcessorFactory. The arguments follow the local
        // variables one to one, and the locals follow the providers, so position N here is
        // provider N.
        return new AdSelectorProcessorFactory(adAdapterFactory1, adAdapterFactory2, adAdapterFactory3, adAdapterFactory4, adAdapterFactory5,
                adAdapterFactory6, adAdapterFactory7, adAdapterFactory8, adAdapterFactory9, adAdapterFactory10,
                adAdapterFactory11, adAdapterFactory12, adAdapterFactory13, adAdapterFactory14, adAdapterFactory15,
                adAdapterFactory16, adAdapterFactory17, adAdapterFactory18, adAdapterFactory19, adAdapterFactory20,
                adAdapterFactory21, adAdapterFactory22, adAdapterFactory23, adAdapterFactory24, adAdapterFactory25,
                adAdapterFactory26, adAdapterFactory27, adAdapterFactory28, adAdapterFactory29, adAdapterFactory30,
                adAdapterFactory31, rtbNotificationHandler);
    }
}
