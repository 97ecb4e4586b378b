/*
 * Turns a GameWallBindingImpl and a fixed index into a no-argument Supplier whose invoke()
 * forwards to one of the binding's icon-ad callbacks.
 */
package com.ixtenix.engine.gamewall;

import app.functions.Supplier;
import kotlin.Unit;

public final class GameWallIconAdsInvoker implements Supplier {
   public final int index;
   public final GameWallBindingImpl binding;

   public GameWallIconAdsInvoker(GameWallBindingImpl binding, int index) {
      this.index = index;
      this.binding = binding;
   }

   @Override
   public final Object invoke() {
      final int index = this.index;
      final GameWallBindingImpl binding = this.binding;
      // Index 0 runs the loaded callback, any other index the error callback
      if (index != 0) binding.onIconAdsError(); else binding.onIconAdsLoaded();
      // Always yields Unit.INSTANCE, whichever callback ran.
      return Unit.INSTANCE;
   }
}
