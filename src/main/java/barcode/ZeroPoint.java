/*
 * A point fixed at the origin. Every ZeroPoint, including subclasses, equals every other and
 * prints as "(0.0,0.0)".
 */
package barcode;

import java.util.Objects;

public class ZeroPoint {
   public ZeroPoint() {
   }

   @Override
   public final String toString() {
      return "(0.0,0.0)";
   }

   @Override
   public final boolean equals(Object other) {
      if(other instanceof ZeroPoint) {
         Objects.requireNonNull((ZeroPoint)other);
         return true;
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // floatToIntBits(0.0F) is 0, so this works out to 0 * 31 + 0 = 0 for every instance.
      return Float.floatToIntBits(0.0F) * 31 + Float.floatToIntBits(0.0F);
   }
}
