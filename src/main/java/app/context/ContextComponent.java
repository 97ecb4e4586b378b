/*
 * Wires a small injection component: the given Context becomes a constant provider, and a
 * BillingFlowLauncher is built from that provider and cached.
 */
package app.context;

import android.content.Context;

import app.common.Preconditions;
import app.services.api.BillingFlowLauncher;

import dagger.internal.Provider;

public final class ContextComponent {
    public Provider<Context> contextProvider;
    public Provider<BillingFlowLauncher> settingsProvider;

    public ContextComponent(Context context, Preconditions module) {
        dagger.internal.Factory contextFactory = dagger.internal.InstanceFactory.create(context);
        this.contextProvider = contextFactory;
        Provider factory = new SingleServiceFactory(contextFactory);
        // DoubleCheck lets the factory run at most once and returns that first result on every
        // later get.
        this.settingsProvider = dagger.internal.DoubleCheck.provider(factory);
    }
}
