/*
 * An object whose toString always returns null rather than text.
 */
package barcode;

public final class NullStringer {
   @Override
   public String toString() {
      String text = null;
      return text;
   }
}
