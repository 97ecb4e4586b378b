/*
 * Dagger factory with no inputs: every get() returns a new UpdaterHelper, and InstanceHolder keeps
 * one shared factory instance.
 */
package com.app.compliance.core.state.updater;

import dagger.internal.Factory;

public final class StateHolderFactory implements Factory {

    @Override
    public Object get() {
        return new UpdaterHelper();
    }

    public static final class InstanceHolder {
        public static final StateHolderFactory INSTANCE = new StateHolderFactory();

    }
}
