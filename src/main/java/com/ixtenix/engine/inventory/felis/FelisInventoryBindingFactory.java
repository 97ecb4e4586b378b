/*
 * Produces FelisInventoryBinding objects for Dagger from fifteen injected dependencies spanning
 * UI, ads, configuration, messaging, billing, analytics and several other engine bindings. The
 * constructor just stores one Provider per dependency. On each get(), fourteen providers are
 * resolved immediately in declaration order. The dream bubble provider is wrapped instead of being
 * resolved, and all fifteen values go positionally into a new FelisInventoryBinding. Because the
 * dream bubble binding is not fetched during get(), a failure while building it does not surface
 * while the inventory binding is being created.
 */
package com.ixtenix.engine.inventory.felis;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.inventory.InventoryBinding;
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.networking.util.JsonParser;
import com.ixtenix.felis.core.performance.AppStateMetadataTracker;

public final class FelisInventoryBindingFactory implements dagger.internal.Factory {
    
    public final javax.inject.Provider<FragmentActivity> activity;
    
    public final javax.inject.Provider<com.ixtenix.felis.ads.AdsApi> ads;
    
    public final javax.inject.Provider<RelativeLayout> layout;
    
    public final javax.inject.Provider<Config> config;
    
    public final javax.inject.Provider<com.ixtenix.engine.messaging.EngineMessenger> messenger;
    
    public final javax.inject.Provider<BillingBinding> billingBinding;
    
    public final javax.inject.Provider<com.ixtenix.felis.core.analytics.AnalyticsTracker> analytics;
    
    public final javax.inject.Provider<AppStateMetadataTracker> appStateTracker;
    
    public final javax.inject.Provider<app.ads4.AdAdapterFactory> statsRecorder;
    
    /**
     * Injected separately from activity, and both are passed on. FragmentActivity is itself a
     * Context, so swapping these two in the constructor call would still compile.
     */
    public final javax.inject.Provider<Context> context;
    
    public final javax.inject.Provider<InventoryBinding.PromoNewsBinding> promoNewsBinding;
    
    /**
     * Kept as a plain Provider; get() wraps it instead of calling it, which is why this is the
     * only dependency not fetched eagerly.
     */
    public final javax.inject.Provider<InventoryBinding.DreamBubbleBinding> dreamBubbleBinding;
    
    public final javax.inject.Provider<JsonParser> jsonParser;
    
    public final javax.inject.Provider<LoadingScreenBinding> loadingScreenBinding;
    
    public final javax.inject.Provider<com.ixtenix.felis.largescreen.api.LargeScreenApi> largeScreen;
    
    public FelisInventoryBindingFactory(javax.inject.Provider<FragmentActivity> activity, javax.inject.Provider<com.ixtenix.felis.ads.AdsApi> ads, javax.inject.Provider<RelativeLayout> layout, javax.inject.Provider<Config> config, javax.inject.Provider<com.ixtenix.engine.messaging.EngineMessenger> messenger, javax.inject.Provider<BillingBinding> billingBinding, javax.inject.Provider<com.ixtenix.felis.core.analytics.AnalyticsTracker> analytics, javax.inject.Provider<AppStateMetadataTracker> appStateTracker, javax.inject.Provider<app.ads4.AdAdapterFactory> statsRecorder, javax.inject.Provider<Context> context, javax.inject.Provider<InventoryBinding.PromoNewsBinding> promoNewsBinding, javax.inject.Provider<InventoryBinding.DreamBubbleBinding> dreamBubbleBinding, javax.inject.Provider<JsonParser> jsonParser, javax.inject.Provider<LoadingScreenBinding> loadingScreenBinding, javax.inject.Provider<com.ixtenix.felis.largescreen.api.LargeScreenApi> largeScreen)
    {
        this.activity = activity;
        this.ads = ads;
        this.layout = layout;
        this.config = config;
        this.messenger = messenger;
        this.billingBinding = billingBinding;
        this.analytics = analytics;
        this.appStateTracker = appStateTracker;
        this.statsRecorder = statsRecorder;
        this.context = context;
        this.promoNewsBinding = promoNewsBinding;
        this.dreamBubbleBinding = dreamBubbleBinding;
        this.jsonParser = jsonParser;
        this.loadingScreenBinding = loadingScreenBinding;
        this.largeScreen = largeScreen;
    }

    @Override
    public Object get()
    {
        FragmentActivity activity = this.activity.get();
        com.ixtenix.felis.ads.AdsApi ads = this.ads.get();
        RelativeLayout layout = this.layout.get();
        Config config = this.config.get();
        com.ixtenix.engine.messaging.EngineMessenger messenger = this.messenger.get();
        BillingBinding billingBinding = this.billingBinding.get();
        com.ixtenix.felis.core.analytics.AnalyticsTracker analytics = this.analytics.get();
        AppStateMetadataTracker appStateTracker = this.appStateTracker.get();
        app.ads4.AdAdapterFactory statsRecorder = this.statsRecorder.get();
        Context context = this.context.get();
        InventoryBinding.PromoNewsBinding promoNewsBinding = this.promoNewsBinding.get();
        // The dream bubble binding is handed over lazily instead of being resolved here
        dagger.Lazy<InventoryBinding.DreamBubbleBinding> dreamBubbleBinding = dagger.internal.DoubleCheck.lazy(this.dreamBubbleBinding);
        JsonParser jsonParser = this.jsonParser.get();
        LoadingScreenBinding loadingScreenBinding = this.loadingScreenBinding.get();
        com.ixtenix.felis.largescreen.api.LargeScreenApi largeScreen = this.largeScreen.get();
        // Fifteen positional arguments that must follow the FelisInventoryBinding parameter order.
        // Keep activity and context in their declared slots, because a swap between them is not
        // caught by the compiler.
        FelisInventoryBinding binding = new FelisInventoryBinding(activity, ads, layout, config, messenger, billingBinding, analytics, appStateTracker, statsRecorder, context, promoNewsBinding, dreamBubbleBinding, jsonParser, loadingScreenBinding, largeScreen);
        return binding;
    }
}
