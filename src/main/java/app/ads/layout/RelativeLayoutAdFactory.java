/*
 * Adapts three Dagger providers, for a RelativeLayout, an EngineMessenger and an AdsApi, into a
 * Factory for the binding type, so graph code can request the binding without knowing what it
 * depends on.
 */
package app.ads.layout;

import android.widget.RelativeLayout;

import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.ads.AdsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new DreamBubbleBindingImpl on every get() call, resolving all three
 * providers at that moment.
 */
public final class RelativeLayoutAdFactory implements Factory<DreamBubbleBindingImpl> {

    public final Provider<RelativeLayout> layoutProvider;
    public final Provider<EngineMessenger> messagingProvider;
    public final Provider<AdsApi> adsProvider;

    public RelativeLayoutAdFactory(Provider<RelativeLayout> layoutProvider,
                                   Provider<EngineMessenger> messagingProvider,
                                   Provider<AdsApi> adsProvider) {
        this.layoutProvider = layoutProvider;
        this.messagingProvider = messagingProvider;
        this.adsProvider = adsProvider;
    }

    @Override
    public DreamBubbleBindingImpl get() {
        // Arguments go in the constructor's positional order of layout, messenger, ads; reordering
        // them here needs the same change in DreamBubbleBindingImpl's constructor.
        return new DreamBubbleBindingImpl(layoutProvider.get(),
                messagingProvider.get(),
                adsProvider.get());
    }
}
