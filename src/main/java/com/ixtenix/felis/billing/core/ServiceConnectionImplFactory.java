/*
 * Builds ServiceConnectionImpl for injection from a coroutine scope and an analytics tracker.
 */
package com.ixtenix.felis.billing.core;

import com.ixtenix.felis.core.analytics.AnalyticsTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory. Every get() builds a new ServiceConnectionImpl; sharing one connection is up to
 * the DoubleCheck wrapper in the component.
 */
public final class ServiceConnectionImplFactory implements Factory<ServiceConnectionImpl> {
  public final Provider<CoroutineScope> scopeProvider;
  public final Provider<AnalyticsTracker> analyticsProvider;

  public ServiceConnectionImplFactory(Provider<CoroutineScope> scopeProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.scopeProvider = scopeProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ServiceConnectionImpl get() {
    // A new instance has no callback. Its owner must set one before execute, or the first call
    // fails with ServiceDisconnectedException.
    return new ServiceConnectionImpl(this.scopeProvider.get(), this.analyticsProvider.get());
  }
}
