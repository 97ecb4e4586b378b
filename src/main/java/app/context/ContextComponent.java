package app.context;

import android.content.Context;

import app.common.Preconditions;
import app.services.api.BillingFlowLauncher;

import dagger.internal.Provider;

public final class ContextComponent {
    public Provider<Context> contextProvider;
    public Provider<BillingFlowLauncher> settingsProvider;

    /**
     * The settings factory is built on the same object stored in contextProvider, so both depend
     * on the one Context given here.
     */
    public ContextComponent(Context context, Preconditions module) {
        dagger.internal.d_2 contextFactory = new dagger.internal.d_2<>(context);
        this.contextProvider = contextFactory;
        Provider factory = new SingleServiceFactory(contextFactory);
        Object uninitialized = dagger.internal.b_2.c;
        // Wrap in a double-checked provider unless it already is one
        this.settingsProvider = !(factory instanceof dagger.internal.b_2) ? new dagger.internal.b_2<>(factory) : factory;
    }
}
