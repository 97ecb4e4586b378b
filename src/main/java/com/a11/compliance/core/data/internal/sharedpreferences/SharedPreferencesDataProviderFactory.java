/*
 * Dagger factory with no inputs: each get() call returns a new SharedPreferencesMigrator, and
 * InstanceHolder keeps one shared factory instance.
 */
package com.a11.compliance.core.data.internal.sharedpreferences;

import dagger.internal.Factory;

public final class SharedPreferencesDataProviderFactory implements Factory {

    @Override
    public Object get() {
        return new SharedPreferencesMigrator();
    }

    public static final class InstanceHolder {
        public static final SharedPreferencesDataProviderFactory INSTANCE = new SharedPreferencesDataProviderFactory();

    }
}
