package com.ixtenix.engine.gamewall;

import android.app.Activity;

import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.messaging.Messenger;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds a new GameWallBindingImpl on each get(), resolving all eight providers every time.
 */
public final class GameWallBindingFactory implements Factory {
    
    public final inject.Provider<Activity> activity;
    
    public final inject.Provider<Messenger> messenger;
    
    public final inject.Provider<BillingBinding> billingBinding;
    
    public final inject.Provider<com.ixtenix.felis.ads.Ads> ads;
    
    public final inject.Provider<content.ContentProvider2> contentProvider;
    
    /**
     * mainScope and backgroundScope share the type CoroutineScope, so swapping them here, in the constructor
     * or in the call below still compiles. Keep their positions as declared.
     */
    public final inject.Provider<CoroutineScope> mainScope;
    
    public final inject.Provider<CoroutineScope> backgroundScope;
    
    public final inject.Provider<JsonParser> jsonParser;
    
    public GameWallBindingFactory(inject.Provider<Activity> activity, inject.Provider<Messenger> messenger, inject.Provider<BillingBinding> billingBinding, inject.Provider<com.ixtenix.felis.ads.Ads> ads, inject.Provider<content.ContentProvider2> contentProvider, inject.Provider<CoroutineScope> mainScope, inject.Provider<CoroutineScope> backgroundScope, inject.Provider<JsonParser> jsonParser)
    {
        this.activity = activity;
        this.messenger = messenger;
        this.billingBinding = billingBinding;
        this.ads = ads;
        this.contentProvider = contentProvider;
        this.mainScope = mainScope;
        this.backgroundScope = backgroundScope;
        this.jsonParser = jsonParser;
    }

    @Override
    public Object get()
    {
        Activity activity = this.activity.get();
        Messenger messenger = this.messenger.get();
        BillingBinding billingBinding = this.billingBinding.get();
        com.ixtenix.felis.ads.Ads ads = this.ads.get();
        content.ContentProvider2 contentProvider = this.contentProvider.get();
        CoroutineScope mainScope = this.mainScope.get();
        CoroutineScope backgroundScope = this.backgroundScope.get();
        JsonParser jsonParser = this.jsonParser.get();
        // Argument order must match the GameWallBindingImpl constructor exactly, especially for
        // the two CoroutineScope scopes.
        GameWallBindingImpl binding = new GameWallBindingImpl(activity, messenger, billingBinding, ads, contentProvider, mainScope, backgroundScope, jsonParser);
        return binding;
    }
}
