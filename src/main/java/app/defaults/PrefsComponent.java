/*
 * Supplies SharedPreferences through a chain of providers: a nested provider reads the Context
 * from the app component, the billing preferences factory builds from it, and DoubleCheck caches
 * the result. The app component must be a FelisComponentImpl and must hold a non-null context when
 * preferences are first requested.
 */
package app.defaults;

import android.content.Context;
import android.content.SharedPreferences;

import app.di.AppComponent;
import app.di.FelisComponentImpl;
import billing.preferences.BillingPreferencesFactory;

import dagger.internal.Provider;

import java.util.Objects;

public final class PrefsComponent {
    public final AppComponent component;
    public Provider<SharedPreferences> prefsProvider;
    public Provider<Context> contextProvider;

    public PrefsComponent(AppComponent component) {
        this.component = component;
        this.contextProvider = new ContextProvider(component);
        Provider factory = new BillingPreferencesFactory(this.contextProvider);
        this.prefsProvider = dagger.internal.DoubleCheck.provider(factory);
    }

    public static final class ContextProvider implements Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            // The cast ties this provider to that implementation; any other AppComponent throws
            // ClassCastException.
            Context context = ((FelisComponentImpl) this.component).context;
            // A null context fails here with NullPointerException and never reaches the
            // preferences factory.
            return Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        }
    }
}
