/*
 * Wires the permission feature's dependency graph from an AppComponent. Session, context,
 * dispatcher and analytics come from small adapter providers that ask the AppComponent on every
 * get and reject null. Preferences and the permission repository are wrapped in DoubleCheck so
 * each is built once and then shared, and the requester factory is fixed as one instance through
 * InstanceFactory, which getRequesterFactory hands out.
 */
package app.permissions.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.felis.core.analytics.AnalyticsTracker;
import com.ixtenix.felis.core.session.Session;
import com.ixtenix.felis.permissions.PermissionDialogControllerFactory;
import com.ixtenix.felis.permissions.PermissionMigrationFactory;
import com.ixtenix.felis.permissions.PermissionRepository;
import com.ixtenix.felis.permissions.PermissionRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import app.di.AppComponent;
import app.di.FelisComponentImpl;

import holders.RequesterProviders;

import java.util.Objects;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PermissionComponent implements PermissionRequesterFactoryProvider {
   public Provider<AnalyticsTracker> analyticsProvider;
   public Provider<Context> contextProvider;
   public Provider<CoroutineDispatcher> dispatcherProvider;
   public Provider<PermissionRequesterFactory> permissionRequesterProvider;
   public Provider<PermissionRepository> permissionRepositoryProvider;
   public Provider<SharedPreferences> preferencesProvider;
   public Provider<Session> sessionProvider;

   /**
    * Order matters: the context provider feeds the preferences factory, preferences and dispatcher
    * feed the repository factory, and the repository and analytics providers feed the requester
    * factory, so each provider must exist before the one that uses it.
    */
   public PermissionComponent(AppComponent component) {
      this.sessionProvider = new SessionProvider(component);
      ContextProvider contextProvider = new ContextProvider(component);
      this.contextProvider = contextProvider;
      PermissionPrefsFactory prefsFactory = new PermissionPrefsFactory(contextProvider, PermissionMigrationFactory.InstanceHolder.INSTANCE);
      Provider preferences = prefsFactory;
      // A freshly created factory is never a DoubleCheck, so this always wraps it, making the
      // preferences a lazy single instance shared by everyone holding this provider.
      if (!(preferences instanceof DoubleCheck)) {
         preferences = DoubleCheck.provider(prefsFactory);
      }

      this.preferencesProvider = preferences;
      this.dispatcherProvider = new DispatcherProvider(component);
      PermissionRepositoryFactory repositoryFactory = new PermissionRepositoryFactory(this.sessionProvider, preferences, this.dispatcherProvider);
      Provider repository = repositoryFactory;
      // Same wrapping as for preferences: the repository is built on the first get and that one
      // object is returned on every later get.
      if (!(repository instanceof DoubleCheck)) {
         repository = DoubleCheck.provider(repositoryFactory);
      }

      this.permissionRepositoryProvider = repository;
      AnalyticsProvider analyticsProvider = new AnalyticsProvider(component);
      this.analyticsProvider = analyticsProvider;
      PermissionRequesterFactory2 requesterFactory = new PermissionRequesterFactory2(new RequesterProviders(PermissionDialogControllerFactory.InstanceHolder.INSTANCE, this.permissionRepositoryProvider, analyticsProvider));
      // InstanceFactory returns the same requesterFactory object on every get, so all callers of
      // getRequesterFactory share it.
      this.permissionRequesterProvider = InstanceFactory.create(requesterFactory);
   }

   @Override
   public PermissionRequesterFactory getRequesterFactory() {
      return this.permissionRequesterProvider.get();
   }

   public static final class AnalyticsProvider implements Provider {
      public final AppComponent component;

      public AnalyticsProvider(AppComponent component) {
         this.component = component;
      }

      @Override
      public Object get() {
         AnalyticsTracker tracker = this.component.getAnalytics();
         // A null tracker throws NullPointerException with this message instead of being passed
         // on; the other adapters below do the same.
         Objects.requireNonNull(tracker, "Cannot return null from a non-@Nullable component method");
         return tracker;
      }
   }

   public static final class ContextProvider implements Provider {
      public final AppComponent component;

      public ContextProvider(AppComponent component) {
         this.component = component;
      }

      @Override
      public Object get() {
         // Reads the context field directly, so the component must be a FelisComponentImpl or the
         // cast throws ClassCastException.
         Context context = ((FelisComponentImpl)this.component).context;
         Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
         return context;
      }
   }

   public static final class DispatcherProvider implements Provider {
      public final AppComponent component;

      public DispatcherProvider(AppComponent component) {
         this.component = component;
      }

      @Override
      public Object get() {
         CoroutineDispatcher dispatcher = this.component.getDefaultDispatcher();
         Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
         return dispatcher;
      }
   }

   public static final class SessionProvider implements Provider {
      public final AppComponent component;

      public SessionProvider(AppComponent component) {
         this.component = component;
      }

      @Override
      public Object get() {
         Session session = this.component.getSession();
         Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
         return session;
      }
   }
}
