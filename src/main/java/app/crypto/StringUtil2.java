/*
 * Both checks accept null. isEmpty is true only for null or length zero, while isBlank scans every
 * char with Character.isWhitespace, so " \t" is blank but not empty.
 */
package app.crypto;

/**
 * String checks of the preference and identity stores.
 */
public class StringUtil2 {

    /** True for null and for "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
