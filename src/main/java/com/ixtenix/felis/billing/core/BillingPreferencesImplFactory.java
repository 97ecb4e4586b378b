/*
 * Builds BillingPreferencesImpl for injection from a SharedPreferences provider and a coroutine
 * dispatcher provider. The factory holds nothing but these two providers.
 */
package com.ixtenix.felis.billing.core;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger factory. Every get() builds a new BillingPreferencesImpl; the preferences provider is
 * handed on as it is, so the preferences are only read when the impl needs them.
 */
public final class BillingPreferencesImplFactory implements Factory<BillingPreferencesImpl> {
  public final Provider<SharedPreferences> prefsProvider;
  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public BillingPreferencesImplFactory(Provider<SharedPreferences> prefsProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.prefsProvider = prefsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public BillingPreferencesImpl get() {
    // The dispatcher is resolved on each call, while the preferences provider goes in unresolved;
    // each call gives a distinct instance.
    return new BillingPreferencesImpl(this.prefsProvider, this.dispatcherProvider.get());
  }
}
