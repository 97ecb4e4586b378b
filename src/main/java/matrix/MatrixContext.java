/*
 * Encoders share one instance and change its public fields directly. position moves forward or
 * back, codewords is appended to, newMode is set to hand over to another step, and symbolInfo is
 * widened as the codeword count grows. skipAtEnd shortens every length check.
 */
package matrix;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.StandardCharsets;

/**
 * The state of one Data Matrix high-level encoding: the message, the position in it, the
 * codewords written so far, the mode the next step switches to (-1 for none) and the symbol
 * chosen for the codewords so far.
 */
public final class MatrixContext {

    public final String message;
    public SymbolShapeHint shape;
    public Dimension minSize;
    public Dimension maxSize;
    public final StringBuilder codewords;
    public int position;
    public int newMode;
    public MatrixSymbolInfo symbolInfo;
    public int skipAtEnd;

    /**
     * The message must be ISO-8859-1; any other character throws IllegalArgumentException.
     */
    public MatrixContext(String message) {
        byte[] bytes = message.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0, c = bytes.length; i < c; i++) {
            char ch = (char) (bytes[i] & 0xff);
            // ISO-8859-1 maps each char to one byte and writes '?' for any char it cannot map, so
            // a '?' byte whose source char is not '?' marks such a char.
            if (ch == '?' && message.charAt(i) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(ch);
        }
        this.message = sb.toString();
        this.shape = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(message.length());
        this.newMode = -1;
    }

    public char currentChar() {
        return message.charAt(position);
    }

    public void writeCodewords(String codewords) {
        this.codewords.append(codewords);
    }

    public void writeCodeword(char codeword) {
        this.codewords.append(codeword);
    }

    public int codewordCount() {
        return codewords.length();
    }

    /** Characters before the trailer that [skipAtEnd] leaves out. */
    public int totalMessageCharCount() {
        return message.length() - skipAtEnd;
    }

    public boolean hasMoreCharacters() {
        return position < totalMessageCharCount();
    }

    public int remainingCharacters() {
        return totalMessageCharCount() - position;
    }

    public void updateSymbolInfo() {
        updateSymbolInfo(codewordCount());
    }

    /** Picks the smallest symbol for [len] codewords unless the current one still holds them. */
    public void updateSymbolInfo(int len) {
        // The symbol only grows here. With capacity 8, a len of 5 keeps the symbol and a len of 9
        // looks up a larger one; resetSymbolInfo is the only way back to a smaller symbol.
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            // fail is true and a null result throws as well, so symbolInfo is never left null
            // here.
            symbolInfo = MatrixSymbolInfo.lookup(len, shape, minSize, maxSize, true);
        }
    }

    public void resetSymbolInfo() {
        symbolInfo = null;
    }
}
