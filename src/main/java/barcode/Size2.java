/*
 * An immutable pair of non-negative width and height, compared by value and printed as, for
 * example, "640x480".
 */
package barcode;

public final class Size2 {
   public final int width;
   public final int height;

   public Size2(int width, int height) {
      // Zero is allowed, but a negative width or height, such as (-1, 5), throws
      // IllegalArgumentException.
      if(width >= 0 && height >= 0) {
         this.width = width;
         this.height = height;
      } else {
         throw new IllegalArgumentException();
      }
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(other instanceof Size2) {
         Size2 size = (Size2)other;
         if(this.width == size.width && this.height == size.height) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   @Override
   public int hashCode() {
      // Equal sizes give equal hashes, which keeps hashCode consistent with equals. Large widths
      // overflow and wrap under int arithmetic.
      return this.width * '\u7fc9' + this.height;
   }

   @Override
   public String toString() {
      return this.width + "x" + this.height;
   }
}
