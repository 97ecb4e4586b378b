/*
 * Provides constant tables for Aztec mode switching: five mode names, latch codes indexed by
 * from-mode row and to-mode column, and shift codes.
 */
package bitstream;

/**
 * The mode tables the Aztec parse states read: mode names, the latch codes between modes and the
 * shift codes into a mode. A latch or shift entry holds the code's bit length in its high 16 bits
 * and the code in its low 16 bits (0 stays in the mode); a shift entry of -1 means no shift exists.
 */
public final class PreferenceSettingsListener {

    public static final String[] modeNames = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * Example: (10 << 16) + (29 << 5) + 30 has length 10, and its low bits hold two 5-bit codes,
     * 29 then 30.
     */
    public static final int[][] switchCodes = {
            {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29, (14 << 16) + (14 << 10) + (29 << 5) + 30},
            {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
            {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30, (10 << 16) + (31 << 5) + 29, 0},
    };

    public static final int[][] shiftCodes = new int[6][6];

    static {
        // Every entry starts at -1, so only the six pairs set below hold a shift value.
        for (int[] row : shiftCodes) {
            java.util.Arrays.fill(row, -1);
        }
        shiftCodes[0][4] = 0;
        shiftCodes[1][4] = 0;
        shiftCodes[1][0] = 28;
        shiftCodes[3][4] = 0;
        shiftCodes[2][4] = 0;
        shiftCodes[2][0] = 15;
    }
}
