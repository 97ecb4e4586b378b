/*
 * A stateless Dagger factory: get() keeps nothing between calls, so the one shared
 * InstanceHolder.INSTANCE can serve every injection.
 */
package com.ixtenix.inventory.navidad.core.common.running;

import dagger.internal.Factory;

/**
 * Builds the running state of one selection controller. Not memoized: each get() gives a new
 * state, so no two controllers share one.
 */
public final class SelectionTaskRunnerFactory implements Factory<RunningState> {
    @Override
    public RunningState get() {
        // A new state starts not running.
        return new RunningState();
    }

    public static final class InstanceHolder {
        public static final SelectionTaskRunnerFactory INSTANCE = new SelectionTaskRunnerFactory();
    }
}
