/*
 * Factory that holds one microphone provider and resolves it only when get() runs, so the
 * microphone is looked up for each binding rather than once when the factory is built.
 */
package com.ixtenix.engine.talkback;

import app.microphone.MicrophoneCapture;

import dagger.internal.Factory;

/**
 * Builds a new FelisTalkbackBinding on each get(), over whatever microphone the provider returns
 * then (null when no implementation is registered).
 */
public final class FelisTalkbackBindingFactory implements Factory {
   public final javax.inject.Provider<MicrophoneCapture> microphone;

   public FelisTalkbackBindingFactory(javax.inject.Provider<MicrophoneCapture> microphone)
   {
      this.microphone = microphone;
   }

   @Override
   public Object get()
   {
      MicrophoneCapture microphone = this.microphone.get();
      FelisTalkbackBinding binding = new FelisTalkbackBinding(microphone);
      return binding;
   }
}
