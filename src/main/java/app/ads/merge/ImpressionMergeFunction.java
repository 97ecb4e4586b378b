/*
 * Two-argument Kotlin function whose behaviour depends on functionId: 0 merges two impression maps
 * through Impression.mergeMaps, any other value returns the second argument unchanged.
 */
package app.ads.merge;

import kotlin.jvm.functions.Function2;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression;

import java.util.Map;

public final class ImpressionMergeFunction implements Function2 {
   /**
    * Any id other than 0 takes the default branch, so 1 keeps the second value.
    */
   public static final ImpressionMergeFunction keepSecond = new ImpressionMergeFunction(1);
   public static final ImpressionMergeFunction mergeImpressions = new ImpressionMergeFunction(0);
   // selects which of the two functions this instance performs
   public final int functionId;

   public ImpressionMergeFunction(int functionId) {
      this.functionId = functionId;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      switch(this.functionId) {
      case 0:
         return Impression.mergeMaps((Map)first, (Map)second);
      default:
         return second;
      }
   }
}
