/*
 * Supplies FileManagerBindingImpl instances to Dagger. get() pulls a ConsentChecker, a Share, an
 * EngineMessenger and a CoroutineScope from their providers, in that order, and hands them to the
 * implementation's constructor. Only the provider handles are kept, so every get() builds a fresh
 * binding from freshly requested dependencies.
 */
package com.ixtenix.engine.filemanager;

import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.share.Share;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineScope;

public final class FileManagerBindingFactory implements Factory {
   
   public final javax.inject.Provider<ads.consent.ConsentChecker> fileStore;
   
   public final javax.inject.Provider<Share> share;
   
   public final javax.inject.Provider<EngineMessenger> messenger;
   
   public final javax.inject.Provider<CoroutineScope> coroutineScope;
   
   public FileManagerBindingFactory(javax.inject.Provider<ads.consent.ConsentChecker> fileStore, javax.inject.Provider<Share> share, javax.inject.Provider<EngineMessenger> messenger, javax.inject.Provider<CoroutineScope> coroutineScope)
   {
      this.fileStore = fileStore;
      this.share = share;
      this.messenger = messenger;
      this.coroutineScope = coroutineScope;
   }

   @Override
   public Object get()
   {
      ads.consent.ConsentChecker fileStore = this.fileStore.get();
      Share share = this.share.get();
      EngineMessenger messenger = this.messenger.get();
      CoroutineScope coroutineScope = this.coroutineScope.get();
      // Returned as the implementation class typed as Object, so the caller decides which
      // interface it is used through.
      FileManagerBindingImpl binding = new FileManagerBindingImpl(fileStore, share, messenger, coroutineScope);
      return binding;
   }
}
