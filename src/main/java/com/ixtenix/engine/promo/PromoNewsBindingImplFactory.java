/*
 * Holds five providers as public fields but resolves only the repository provider, and only when
 * get() runs. The other four are stored and never called, so this factory never creates their
 * objects. Nothing is cached here.
 */
package com.ixtenix.engine.promo;

import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.ads.AdsApi;
import com.ixtenix.felis.billing.api.Billing;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds a new PromoNewsBindingImpl on each get(), over the repository the provider returns then.
 * The messenger, ads, billing and scope providers are taken as the component passes them; the
 * binding needs only the repository.
 */
public final class PromoNewsBindingImplFactory implements Factory {
    public final javax.inject.Provider<EngineMessenger> engineMessenger;
    public final javax.inject.Provider<PromoNewsRepository> repository;
    public final javax.inject.Provider<AdsApi> ads;
    public final javax.inject.Provider<Billing> billing;
    public final javax.inject.Provider<CoroutineScope> mainScope;

    public PromoNewsBindingImplFactory(javax.inject.Provider<EngineMessenger> engineMessenger, javax.inject.Provider<PromoNewsRepository> repository, javax.inject.Provider<AdsApi> ads, javax.inject.Provider<Billing> billing, javax.inject.Provider<CoroutineScope> mainScope) {
        this.engineMessenger = engineMessenger;
        this.repository = repository;
        this.ads = ads;
        this.billing = billing;
        this.mainScope = mainScope;
    }

    @Override
    public Object get() {
        // The repository is fetched on every call, so whether two bindings share one repository
        // depends on how that provider is scoped.
        return new PromoNewsBindingImpl(repository.get());
    }
}
