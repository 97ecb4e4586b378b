// Stand-in for the string-obfuscation runtime (decoding.strings.runtime) that the release build's
// obfuscator adds; no registry serves it and its key material is not part of this tree. Strings in
// this tree are not encrypted, so nothing needs it: decoding is not available.
package decoding.strings.runtime;

public final class StringDecoder {

    private StringDecoder() {
    }

    /** Not available: throws UnsupportedOperationException. */
    public static String decode(byte[] subject, String encryptedString) {
        throw new UnsupportedOperationException("String decoding runtime is not available");
    }
}
