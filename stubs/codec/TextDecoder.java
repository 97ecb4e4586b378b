// Stand-in for the decoder of the Alipay SDK's encoded resources (the cashier logo is kept as
// encoded text). The encoded text is hidden content of this tree: this stand-in decodes nothing and
// throws, so the logo loader returns no drawable.
package codec;

public final class TextDecoder {

    private TextDecoder() {
    }

    /** Not available: throws UnsupportedOperationException. */
    public static byte[] decode(String encoded) {
        throw new UnsupportedOperationException("Decoding is not available");
    }
}
