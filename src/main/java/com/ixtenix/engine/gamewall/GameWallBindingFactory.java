/*
 * Assembles a GameWallBindingImpl from eight injected dependencies, covering UI, messaging,
 * billing, ads, content, coroutine scopes and JSON parsing. Providers are stored at construction
 * and resolved only inside get(), one after another in declaration order, then passed positionally
 * to the constructor. Each call yields a new binding, and the factory keeps no other state.
 */
package com.ixtenix.engine.gamewall;

import android.app.Activity;

import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class GameWallBindingFactory implements Factory {
    
    public final javax.inject.Provider<Activity> activity;
    
    public final javax.inject.Provider<EngineMessenger> messenger;
    
    /**
     * Injected through the BillingBinding interface type, so whichever implementation the graph
     * binds is handed to the game wall.
     */
    public final javax.inject.Provider<BillingBinding> billingBinding;
    
    public final javax.inject.Provider<com.ixtenix.felis.ads.AdsApi> ads;
    
    public final javax.inject.Provider<gamewall.ContentProvider2> contentProvider;
    
    /**
     * mainScope and backgroundScope share the type CoroutineScope, so swapping them here, in the constructor
     * or in the call below still compiles. Keep their positions as declared.
     */
    public final javax.inject.Provider<CoroutineScope> mainScope;
    
    public final javax.inject.Provider<CoroutineScope> backgroundScope;
    
    public final javax.inject.Provider<JsonParser> jsonParser;
    
    public GameWallBindingFactory(javax.inject.Provider<Activity> activity, javax.inject.Provider<EngineMessenger> messenger, javax.inject.Provider<BillingBinding> billingBinding, javax.inject.Provider<com.ixtenix.felis.ads.AdsApi> ads, javax.inject.Provider<gamewall.ContentProvider2> contentProvider, javax.inject.Provider<CoroutineScope> mainScope, javax.inject.Provider<CoroutineScope> backgroundScope, javax.inject.Provider<JsonParser> jsonParser)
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
        EngineMessenger messenger = this.messenger.get();
        BillingBinding billingBinding = this.billingBinding.get();
        com.ixtenix.felis.ads.AdsApi ads = this.ads.get();
        gamewall.ContentProvider2 contentProvider = this.contentProvider.get();
        CoroutineScope mainScope = this.mainScope.get();
        // Fetched from its own provider, separate from mainScope, so the two may be different
        // scopes even though their types match.
        CoroutineScope backgroundScope = this.backgroundScope.get();
        JsonParser jsonParser = this.jsonParser.get();
        // Argument order must match the GameWallBindingImpl constructor exactly, especially for
        // the two CoroutineScope scopes.
        GameWallBindingImpl binding = new GameWallBindingImpl(activity, messenger, billingBinding, ads, contentProvider, mainScope, backgroundScope, jsonParser);
        return binding;
    }
}
