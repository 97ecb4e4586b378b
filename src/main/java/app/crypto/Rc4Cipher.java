/*
 * Decrypts a byte array in place with the RC4 stream cipher, keyed by a fixed string embedded in
 * the method. The permutation is rebuilt on every call, so calls share no state and each one
 * starts at the beginning of the keystream.
 */
package app.crypto;

public class Rc4Cipher {
   public static byte[] decrypt(byte[] data) {
      Rc4Cipher.Rc4State rc4State = new Rc4Cipher.Rc4State();

      int i;
      for(i = 0; i < 256; ++i) {
         rc4State.state[i] = i;
      }

      rc4State.streamIndex = 0;
      rc4State.keyIndex = 0;
      int j = 0;
      i = 0;

      // key scheduling
      int k;
      int value;
      for(k = 0; k < 256; ++k) {
         try {
            // Key characters are read at positions 0 to 255, one per round; a key shorter than 256
            // characters would throw here, be caught, and make the method return null.
            char keyChar = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK".charAt(i);
            int[] state = rc4State.state;
            value = state[k];
            j = (j + (keyChar + value)) % 256;
            int temp = state[k];
            state[k] = state[j];
            state[j] = temp;
            i = (i + 1) % 256;
         } catch (Exception e) {
            rc4State = null;
            break;
         }
      }

      if (rc4State != null) {
         i = rc4State.streamIndex;
         j = rc4State.keyIndex;

         // keystream generation, XORed into the data in place
         for(k = 0; k < data.length; ++k) {
            i = (i + 1) % 256;
            int[] state = rc4State.state;
            j = (j + state[i]) % 256;
            value = state[i];
            state[i] = state[j];
            state[j] = value;
            value = (state[i] + state[j]) % 256;
            value = state[value];
            // The input array itself is overwritten and returned, so the caller's original bytes
            // are replaced.
            data[k] = (byte)((byte)value ^ data[k]);
         }

         rc4State.streamIndex = i;
         rc4State.keyIndex = j;
         return data;
      } else {
         return null;
      }
   }

   public static class Rc4State {
      public int keyIndex;
      public int[] state = new int[256];
      public int streamIndex;
   }
}
