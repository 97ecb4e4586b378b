/*
 * Dagger factory that builds a new ComplianceBindingImpl on every get(), pulling an activity, a
 * lifecycle owner and an engine messenger from its three providers at that moment.
 */
package app.compliance2;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.ixtenix.engine.compliance.ComplianceBindingImpl;
import com.ixtenix.engine.messaging.EngineMessenger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplianceBindingFactory implements Factory<ComplianceBindingImpl> {
    public final Provider<Activity> activityProvider;
    public final Provider<LifecycleOwner> lifecycleOwnerProvider;
    public final Provider<EngineMessenger> messagingProvider;

    public ComplianceBindingFactory(
            Provider<Activity> activityProvider,
            Provider<LifecycleOwner> lifecycleOwnerProvider,
            Provider<EngineMessenger> messagingProvider
    ) {
        this.activityProvider = activityProvider;
        this.lifecycleOwnerProvider = lifecycleOwnerProvider;
        this.messagingProvider = messagingProvider;
    }

    @Override
    public ComplianceBindingImpl get() {
        return new ComplianceBindingImpl(
                this.activityProvider.get(),
                this.lifecycleOwnerProvider.get(),
                this.messagingProvider.get()
        );
    }
}
