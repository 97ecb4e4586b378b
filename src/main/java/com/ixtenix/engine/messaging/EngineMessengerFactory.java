/*
 * Creates the EngineMessenger implementation for Dagger. get() fetches the engine binding, config,
 * lifecycle owner and coroutine scope from their providers and builds a new EngineMessengerImpl
 * from them. The factory only keeps the four providers and creates a separate messenger on every
 * call.
 */
package com.ixtenix.engine.messaging;

import androidx.lifecycle.LifecycleOwner;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.felis.core.config.Config;

import kotlinx.coroutines.CoroutineScope;

public final class EngineMessengerFactory implements dagger.internal.Factory {
   public final javax.inject.Provider<EngineBinding> engineBinding;
   public final javax.inject.Provider<Config> config;
   public final javax.inject.Provider<LifecycleOwner> owner;
   public final javax.inject.Provider<CoroutineScope> coroutineScope;

   public EngineMessengerFactory(javax.inject.Provider<EngineBinding> engineBinding, javax.inject.Provider<Config> config, javax.inject.Provider<LifecycleOwner> owner, javax.inject.Provider<CoroutineScope> coroutineScope)
   {
      this.engineBinding = engineBinding;
      this.config = config;
      this.owner = owner;
      this.coroutineScope = coroutineScope;
   }

   @Override
   public Object get()
   {
      EngineBinding engineBinding = this.engineBinding.get();
      Config config = this.config.get();
      LifecycleOwner owner = this.owner.get();
      CoroutineScope coroutineScope = this.coroutineScope.get();
      // The implementation class is returned as Object, and callers see it through whatever type
      // the graph binds it to.
      EngineMessengerImpl messenger = new EngineMessengerImpl(engineBinding, config, owner, coroutineScope);
      return messenger;
   }
}
