/*
 * Holds six providers and, when get() runs, resolves the activity, messenger, engine binding and
 * main scope in that order to build the manager. The config and ads providers are stored but never
 * called here.
 */
package com.ixtenix.engine.promo;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.ads.AdsApi;
import com.ixtenix.felis.core.config.Config;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds a new PromoNewsManager on each get(); the component caches it as the PromoNewsRepository.
 * The config and ads providers are taken as the component passes them; the manager needs neither.
 */
public final class PromoNewsManagerFactory implements Factory {
    public final javax.inject.Provider<FragmentActivity> activity;
    public final javax.inject.Provider<EngineMessenger> engineMessenger;
    public final javax.inject.Provider<EngineBinding> engineBinding;
    public final javax.inject.Provider<Config> config;
    public final javax.inject.Provider<AdsApi> ads;
    public final javax.inject.Provider<CoroutineScope> mainScope;

    public PromoNewsManagerFactory(javax.inject.Provider<FragmentActivity> activity, javax.inject.Provider<EngineMessenger> engineMessenger, javax.inject.Provider<EngineBinding> engineBinding, javax.inject.Provider<Config> config, javax.inject.Provider<AdsApi> ads, javax.inject.Provider<CoroutineScope> mainScope) {
        this.activity = activity;
        this.engineMessenger = engineMessenger;
        this.engineBinding = engineBinding;
        this.config = config;
        this.ads = ads;
        this.mainScope = mainScope;
    }

    @Override
    public Object get() {
        // Each get() resolves all four providers again. If those providers are unscoped, a new
        // manager can get a different activity or scope than the last one. The manager's
        // NewsPlugin is built from whichever activity arrives.
        return new PromoNewsManager(activity.get(), engineMessenger.get(), engineBinding.get(), mainScope.get());
    }
}
