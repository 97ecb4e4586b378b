/*
 * Builds PurchaseNotifier instances for injection, each on the CoroutineScope its provider gives
 * at that moment.
 */
package com.ixtenix.felis.billing.core;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory. Every get() builds a new PurchaseNotifier on the scope the provider gives.
 */
public final class PurchaseNotifierFactory implements Factory<PurchaseNotifier> {
  public final Provider<CoroutineScope> scopeProvider;

  public PurchaseNotifierFactory(Provider<CoroutineScope> scopeProvider) {
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PurchaseNotifier get() {
    // Each call constructs a distinct notifier, so code that needs one shared notifier must reuse
    // the returned instance.
    return new PurchaseNotifier(this.scopeProvider.get());
  }
}
