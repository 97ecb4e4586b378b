/*
 * A Dagger factory that builds EvaluatorFactory directly, with no dependencies. It has no state,
 * so the single holder instance can be shared freely.
 */
package evaluator;

import consent.evaluator.EvaluatorFactory;
import dagger.internal.Factory;

/**
 * Provides a new EvaluatorFactory on each get(); InstanceHolder.INSTANCE is the shared provider.
 */
public final class Evaluators implements Factory<EvaluatorFactory> {

    @Override
    public EvaluatorFactory get() {
        // A fresh object on every call; callers that need one shared instance must keep it
        // themselves.
        return new EvaluatorFactory();
    }

    public static final class InstanceHolder {
        public static final Evaluators INSTANCE = new Evaluators();
    }
}
