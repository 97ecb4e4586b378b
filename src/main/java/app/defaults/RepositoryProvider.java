/*
 * Factory that returns the VerificationRepository held by the static billing component, using a
 * lazily created singleton of itself.
 */
package app.defaults;

import app.billing3.BillingComponent;
import app.billing3.BillingComponentImpl;

import com.ixtenix.felis.billing.core.repository.VerificationRepository;

import dagger.internal.Factory;

import java.util.Objects;

public final class RepositoryProvider implements Factory {
    public static final class InstanceHolder {
        /**
         * Holder idiom: INSTANCE is created when the nested class is first loaded, which happens
         * on first access.
         */
        public static final RepositoryProvider INSTANCE = new RepositoryProvider();
    }

    @Override
    public Object get() {
        // BillingComponent.instance must already be set and be a BillingComponentImpl, or this
        // line throws.
        VerificationRepository repository = ((BillingComponentImpl) BillingComponent.instance).verificationRepositoryProvider.get();
        Objects.requireNonNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }
}
