/*
 * Builds a FelisBillingBinding from nine injected dependencies whenever Dagger asks for one. The
 * constructor only stores the Provider handles and resolves nothing, so the lifecycle, activity,
 * billing API and the rest need not exist when the factory is created. Each get() call asks every
 * provider once, in field order, then passes the results positionally to a new
 * FelisBillingBinding. Two calls therefore give two distinct binding objects, and the factory
 * shares no state beyond its providers.
 */
package com.ixtenix.engine.billing.felis;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.ixtenix.felis.aas.AntiAddiction;
import com.ixtenix.felis.billing.api.Billing;
import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class FelisBillingBindingFactory implements Factory {
   
   public final javax.inject.Provider<Lifecycle> lifecycle;
   
   public final javax.inject.Provider<Activity> activity;
   
   public final javax.inject.Provider<CoroutineScope> coroutineScope;
   
   public final javax.inject.Provider<Billing> billing;
   
   public final javax.inject.Provider<com.ixtenix.engine.messaging.EngineMessenger> messenger;
   
   public final javax.inject.Provider<com.ixtenix.felis.core.analytics.AnalyticsTracker> analytics;
   
   public final javax.inject.Provider<AntiAddiction> antiAddiction;
   
   public final javax.inject.Provider<CoroutineDispatcher> dispatcher;
   
   public final javax.inject.Provider<JsonParser> jsonParser;
   
   public FelisBillingBindingFactory(javax.inject.Provider<Lifecycle> lifecycle,
       javax.inject.Provider<Activity> activity,
       javax.inject.Provider<CoroutineScope> coroutineScope,
       javax.inject.Provider<Billing> billing,
       javax.inject.Provider<com.ixtenix.engine.messaging.EngineMessenger> messenger,
       javax.inject.Provider<com.ixtenix.felis.core.analytics.AnalyticsTracker> analytics,
       javax.inject.Provider<AntiAddiction> antiAddiction,
       javax.inject.Provider<CoroutineDispatcher> dispatcher,
       javax.inject.Provider<JsonParser> jsonParser)
   {
      this.lifecycle = lifecycle;
      this.activity = activity;
      this.coroutineScope = coroutineScope;
      this.billing = billing;
      this.messenger = messenger;
      this.analytics = analytics;
      this.antiAddiction = antiAddiction;
      this.dispatcher = dispatcher;
      this.jsonParser = jsonParser;
   }

   @Override
   public Object get()
   {
      Lifecycle lifecycle = this.lifecycle.get();
      Activity activity = this.activity.get();
      CoroutineScope coroutineScope = this.coroutineScope.get();
      Billing billing = this.billing.get();
      com.ixtenix.engine.messaging.EngineMessenger messenger = this.messenger.get();
      com.ixtenix.felis.core.analytics.AnalyticsTracker analytics;
      analytics = this.analytics.get();
      AntiAddiction antiAddiction = this.antiAddiction.get();
      CoroutineDispatcher dispatcher = this.dispatcher.get();
      JsonParser jsonParser = this.jsonParser.get();
      // The argument order mirrors the field order and must match the FelisBillingBinding
      // parameter list. The result is typed as Object, as the Factory signature requires, so
      // callers see it through the type the graph binds it to.
      return new FelisBillingBinding(lifecycle, activity, coroutineScope, billing, messenger, analytics, antiAddiction, dispatcher, jsonParser);
   }
}
