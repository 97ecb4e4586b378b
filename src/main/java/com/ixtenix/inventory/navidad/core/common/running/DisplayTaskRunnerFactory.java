/*
 * A stateless Dagger factory; since get() keeps nothing between calls, the one shared
 * InstanceHolder.INSTANCE can serve every injection.
 */
package com.ixtenix.inventory.navidad.core.common.running;

import dagger.internal.Factory;

/**
 * Builds the display state of one container ad shower. Not memoized: each get() gives a new
 * state, so no two showers share one.
 */
public final class DisplayTaskRunnerFactory implements Factory<DisplayStateController> {
    @Override
    public DisplayStateController get() {
        // Each controller starts with all three flags false, so current() is RESUME.
        return new DisplayStateController();
    }

    public static final class InstanceHolder {
        public static final DisplayTaskRunnerFactory INSTANCE = new DisplayTaskRunnerFactory();
    }
}
