/*
 * Gives a fragment activity two coroutine scope providers backed by the app component. One returns
 * the component's own scope. The other builds a new scope from the component's default dispatcher
 * each time it is asked.
 */
package app.constants;

import androidx.fragment.app.FragmentActivity;

import app.alipay.pay.ActivityArgs;
import app.di.AppComponent;
import app.di.FelisComponentImpl;
import app.di2.DispatcherScopeFactory;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class FragmentScopes {
    public final FragmentActivity activity;
    public final AppComponent appComponent;

    public Provider<CoroutineScope> primaryScope;
    public Provider<CoroutineScope> secondaryScope;

    public FragmentScopes(AppComponent appComponent, FragmentActivity activity, ActivityArgs parent) {
        this.activity = activity;
        this.appComponent = appComponent;

        // Both providers keep only the component and resolve lazily, so nothing is created until
        // get() is called.
        primaryScope = new ScopeProvider(appComponent);
        secondaryScope = new ServiceScopeProvider(appComponent);
    }

    public static final class ScopeProvider implements Provider {
        public final AppComponent appComponent;

        public ScopeProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * Returns whatever appComponent.coroutineScope() gives on each call; the raw Provider type
         * makes the result an Object.
         */
        @Override
        public Object get() {
            return appComponent.coroutineScope();
        }
    }

    public static final class ServiceScopeProvider implements Provider {
        public final AppComponent appComponent;

        public ServiceScopeProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            // The cast fails with ClassCastException if appComponent is not a FelisComponentImpl.
            // Each call makes a separate scope, so two get() calls never share one.
            CoroutineDispatcher defaultDispatcher = ((FelisComponentImpl) appComponent).defaultDispatcher.get();
            return DispatcherScopeFactory.createScope(defaultDispatcher);
        }
    }
}
