/*
 * A Dagger factory holding three providers. get() asks each provider in turn for its instance and
 * passes them, in constructor order, to a new SubjectDataSource, so every call yields a distinct
 * source.
 */
package subject;

import com.app.compliance.core.data.internal.persistence.PersistenceDataController;

import compliance.userdata.ComplianceUserData;
import compliance2.ComplianceCheckerProvider;
import dagger.internal.Factory;
import javax.inject.Provider;
import privacy.SubjectDataSource;

/**
 * Builds the module's subject data source (privacy.SubjectDataSource) on each get().
 */
public final class SubjectDataSourceFactory implements Factory<SubjectDataSource> {
    /**
     * Held as providers, not instances, so each dependency is resolved at get() time rather than
     * when the factory is built.
     */
    private final Provider<? extends ComplianceUserData> userDataProvider;
    private final Provider<? extends PersistenceDataController> persistenceDataControllerProvider;
    private final Provider<? extends ComplianceCheckerProvider> checkerProvider;

    public SubjectDataSourceFactory(Provider<? extends ComplianceUserData> userDataProvider,
                                    Provider<? extends PersistenceDataController> persistenceDataControllerProvider,
                                    Provider<? extends ComplianceCheckerProvider> checkerProvider) {
        this.userDataProvider = userDataProvider;
        this.persistenceDataControllerProvider = persistenceDataControllerProvider;
        this.checkerProvider = checkerProvider;
    }

    @Override
    public SubjectDataSource get() {
        // The providers are read on every call; whether they return shared or new instances is
        // decided by their own scope.
        return new SubjectDataSource(userDataProvider.get(), persistenceDataControllerProvider.get(), checkerProvider.get());
    }
}
