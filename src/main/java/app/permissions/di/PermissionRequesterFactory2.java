/*
 * Creates PermissionRequesterImpl objects for a given coroutine scope and tag, taking the dialog
 * controller, repository and analytics tracker from the providers it was built with.
 */
package app.permissions.di;

import holders.RequesterProviders;

import com.ixtenix.felis.core.analytics.AnalyticsTracker;
import com.ixtenix.felis.permissions.PermissionDialogController;
import com.ixtenix.felis.permissions.PermissionRepository;
import com.ixtenix.felis.permissions.PermissionRequesterImpl;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

public final class PermissionRequesterFactory2 implements PermissionRequesterFactory {
   public final RequesterProviders providers;

   public PermissionRequesterFactory2(RequesterProviders providers) {
      this.providers = providers;
   }

   @Override
   public PermissionRequesterImpl create(CoroutineScope scope, String tag) {
      // All three dependencies are fetched from their providers on every create call, before the
      // requester is built, so each requester gets whatever its providers return at that moment.
      PermissionDialogController controller = (PermissionDialogController)((Provider)this.providers.controllerProvider).get();
      PermissionRepository repository = (PermissionRepository)((Provider)this.providers.repositoryProvider).get();
      AnalyticsTracker tracker = (AnalyticsTracker)((Provider)this.providers.analyticsProvider).get();
      return new PermissionRequesterImpl(controller, repository, tracker, scope, tag);
   }
}
