/*
 * Dagger factory that returns a new ProvidedInstance on each get; InstanceHolder keeps one shared
 * factory.
 */
package factories;

import dagger.internal.Factory;

public final class ProvidedInstanceFactory implements Factory {
   @Override
   public Object get() {
      return new ProvidedInstance();
   }

   public static final class InstanceHolder {
      public static final ProvidedInstanceFactory INSTANCE = new ProvidedInstanceFactory();
   }
}
