/*
 * Creates a NotificationBindingImpl each time get() is called, from an activity, an analytics
 * tracker, a LocalNotifications instance and a coroutine scope. The four providers are stored
 * unresolved in the constructor and are queried only inside get(), in field order, so none of
 * these objects has to exist when the factory is built.
 */
package com.ixtenix.engine.notifications;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.felis.core.notifications.local.LocalNotifications;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class NotificationBindingFactory implements Factory {
   public final javax.inject.Provider<FragmentActivity> activity;
   public final javax.inject.Provider<com.ixtenix.felis.core.analytics.AnalyticsTracker> analytics;
   public final javax.inject.Provider<LocalNotifications> localNotifications;
   public final javax.inject.Provider<CoroutineScope> coroutineScope;

   public NotificationBindingFactory(javax.inject.Provider<FragmentActivity> activity, javax.inject.Provider<com.ixtenix.felis.core.analytics.AnalyticsTracker> analytics, javax.inject.Provider<LocalNotifications> localNotifications, javax.inject.Provider<CoroutineScope> coroutineScope)
   {
      this.activity = activity;
      this.analytics = analytics;
      this.localNotifications = localNotifications;
      this.coroutineScope = coroutineScope;
   }

   @Override
   public Object get()
   {
      FragmentActivity activity = this.activity.get();
      com.ixtenix.felis.core.analytics.AnalyticsTracker analytics = this.analytics.get();
      LocalNotifications localNotifications = this.localNotifications.get();
      CoroutineScope coroutineScope = this.coroutineScope.get();
      // Nothing is cached, so a second get() builds a second binding with newly requested
      // dependencies.
      NotificationBindingImpl binding = new NotificationBindingImpl(activity, analytics, localNotifications, coroutineScope);
      return binding;
   }
}
