// Stand-in for the maker's utility library (commonbase): string helpers.
package com.ellerix.commonbase.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Removes all whitespace. */
    public static String replaceBlank(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /** Consecutive pieces of at most size characters. */
    public static List<String> splitBySize(String s, int size) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < s.length(); i += size) {
            parts.add(s.substring(i, Math.min(s.length(), i + size)));
        }
        return parts;
    }
}
