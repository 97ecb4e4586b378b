/*
 * Dagger factory that wraps the injected Application in a ProcessLifecycleProvider.
 */
package app.di3;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationFactory implements Factory<ProcessLifecycleProvider> {
    public final Provider<Application> applicationProvider;

    public ApplicationFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public ProcessLifecycleProvider get() {
        // A new ProcessLifecycleProvider is made on every get() call, around the Application the
        // provider returns at that time.
        Application application = applicationProvider.get();
        return new ProcessLifecycleProvider(application);
    }
}
