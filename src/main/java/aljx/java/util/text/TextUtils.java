package aljx.java.util.text;

public class TextUtils {

    private static final String ELLIPSIS = "\u2026";

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Text longer than max is cut to max characters, the last of them an ellipsis.
     */
    public static String ellipsize(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, Math.max(0, max - 1)) + ELLIPSIS;
    }
}
