/*
 * Builds a new ComplianceModuleStore on each get call from four injected providers. It follows the
 * dependency-injection factory pattern, so whether a store is shared depends on how the component
 * wraps this factory.
 */
package app.compliance3;

import android.content.Context;

import javax.inject.Provider;

import com.evvavex.core.ComplianceSettingsRepository;
import com.a11.compliance.core.analytics.Analytics;
import com.app.compliance.core.data.internal.persistence.JsonParser2;

import dagger.internal.Factory;

public final class ComplianceFactory implements Factory {
    public final Provider<JsonParser2> persistenceProvider;
    public final Provider<Analytics> analyticsProvider;
    public final Provider<Context> contextProvider;
    public final Provider<ComplianceSettingsRepository> repositoryProvider;

    public ComplianceFactory(Provider<JsonParser2> persistenceProvider, Provider<Analytics> analyticsProvider, Provider<Context> contextProvider, Provider<ComplianceSettingsRepository> repositoryProvider) {
        this.persistenceProvider = persistenceProvider;
        this.analyticsProvider = analyticsProvider;
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        // Each provider is resolved at call time in constructor-argument order; nothing is cached
        // here, so two calls give two separate stores.
        return new ComplianceModuleStore(persistenceProvider.get(), analyticsProvider.get(), contextProvider.get(), repositoryProvider.get());
    }
}
