/*
 * Keeps two providers and resolves both on every get(), the messenger first and then user support,
 * and hands the results straight to the constructor. No binding is cached, so each new binding can
 * hold different objects if the providers are unscoped.
 */
package com.ixtenix.engine.usersupport;

import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.usersupport.UserSupport;

import dagger.internal.Factory;

/**
 * Builds a new UserSupportBindingImpl on each get(), from the messenger and user support the
 * providers return then.
 */
public final class UserSupportBindingImplFactory implements Factory {
   public final javax.inject.Provider<EngineMessenger> engineMessenger;
   public final javax.inject.Provider<UserSupport> userSupport;

   public UserSupportBindingImplFactory(javax.inject.Provider<EngineMessenger> engineMessenger, javax.inject.Provider<UserSupport> userSupport)
   {
      this.engineMessenger = engineMessenger;
      this.userSupport = userSupport;
   }

   @Override
   public Object get()
   {
      EngineMessenger engineMessenger = this.engineMessenger.get();
      UserSupport userSupport = this.userSupport.get();
      UserSupportBindingImpl binding = new UserSupportBindingImpl(engineMessenger, userSupport);
      return binding;
   }
}
