/*
 * Immutable search state for choosing a cheapest bit encoding. Each state holds a newest-first
 * chain of Steps, the current mode index, the number of pending literal bytes and the total bit
 * cost so far. The with* methods return new states that add switch, shift or short codes, or
 * literal bytes; withCopy later closes those bytes into a CopyRun. costsLessThan lets a caller
 * discard states that another state already beats.
 */
package bitstream;

public final class ParseState {
    public static final ParseState INITIAL = new ParseState(Step.EMPTY, 0, 0, 0);
    public final int bits;
    public final int count;
    public final Step node;
    public final int type;

    public ParseState(Step node2, int type2, int count2, int bits2) {
        this.node = node2;
        this.type = type2;
        this.count = count2;
        this.bits = bits2;
    }

    public ParseState withLiteral(int byte_) {
        Step node2 = this.node;
        int type2 = this.type;
        int retBits = this.bits;
        if (type2 == 4 || type2 == 2) {
            int val = PreferenceSettingsListener.switchCodes[type2][0];
            node2 = new FixedBits(node2, val & 65535, val >> 16);
            retBits += val >> 16;
            type2 = 0;
        }
        int i = this.count;
        // Literal costs mirror CopyRun's headers. A byte that opens a header costs 18 bits
        // (5+5+8). Byte 62 costs 9, because the length field widens to 16 bits. All others cost 8.
        int literalSize = (i == 0 || i == 31) ? 18 : i == 62 ? 9 : 8;
        ParseState out = new ParseState(node2, type2, i + 1, retBits + literalSize);
        int i2 = out.count;
        // At 2078 pending bytes, the run is closed straight away into a CopyRun that ends after
        // this byte.
        if (i2 == 2078) {
            return out.withCopy(byte_ + 1);
        }
        return out;
    }

    public ParseState withCopy(int byte_) {
        int i = this.count;
        if (i == 0) {
            return this;
        }
        // byte_ is the exclusive end position, so the run starts count bytes before it.
        return new ParseState(new CopyRun(this.node, byte_ - i, i), this.type, 0, this.bits);
    }

    public boolean costsLessThan(ParseState state) {
        int myBits = this.bits;
        int i = PreferenceSettingsListener.switchCodes[this.type][state.type];
        int myBits2 = myBits + (i >> 16);
        int i2 = state.count;
        if (i2 > 0) {
            int i3 = this.count;
            if (i3 == 0 || i3 > i2) {
                myBits2 += 10;
            }
        }
        return myBits2 <= state.bits;
    }

    public ParseState withShortCode(int type2, int code) {
        Step node2 = this.node;
        int i = this.type;
        int myBits = this.bits;
        if (type2 != i) {
            int i2 = PreferenceSettingsListener.switchCodes[i][type2];
            node2 = new FixedBits(node2, i2 & 65535, i2 >> 16);
            myBits += i2 >> 16;
        }
        int typeBits = type2 == 2 ? 4 : 5;
        return new ParseState(new FixedBits(node2, code, typeBits), type2, 0, myBits + typeBits);
    }

    public ParseState withDistance(int type2, int shortcode) {
        Step node2 = this.node;
        int i = this.type;
        int typeBits = i == 2 ? 4 : 5;
        return new ParseState(new FixedBits(new FixedBits(node2, PreferenceSettingsListener.shiftCodes[i][type2], typeBits), shortcode, 5), this.type, 0, this.bits + typeBits + 5);
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", new Object[]{PreferenceSettingsListener.modeNames[this.type], Integer.valueOf(this.bits), Integer.valueOf(this.count)});
    }
}
