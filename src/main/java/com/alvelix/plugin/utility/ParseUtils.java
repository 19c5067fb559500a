package com.alvelix.plugin.utility;

public class ParseUtils {
    /** True for null, "" and a string of spaces only. */
    public static boolean isBlankString(String str) {
        return str == null || str.trim().isEmpty();
    }
}
