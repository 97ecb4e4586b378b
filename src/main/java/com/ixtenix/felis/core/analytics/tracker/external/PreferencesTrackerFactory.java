/*
 * Creates a SharedPrefsVideoCounter around a DoubleCheck.provider wrapper of the SharedPreferences
 * provider, so the counter receives the same SharedPreferences object on every call after its
 * first.
 */
package com.ixtenix.felis.core.analytics.tracker.external;

import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PreferencesTrackerFactory  implements Factory<SharedPrefsVideoCounter> {
    public final Provider<SharedPreferences> sharedPreferences;

    public PreferencesTrackerFactory(Provider<SharedPreferences> provider) {
        this.sharedPreferences = provider;
    }

    @Override
    public SharedPrefsVideoCounter get() {
        return new SharedPrefsVideoCounter(DoubleCheck.provider(this.sharedPreferences));
    }
}
