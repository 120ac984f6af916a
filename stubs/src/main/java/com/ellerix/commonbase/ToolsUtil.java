// Stand-in for the maker's utility library (commonbase): null checks and number parsing.
package com.ellerix.commonbase;

public class ToolsUtil {

    /** True for null or blank text. */
    public static boolean isNull(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    public static boolean isNotNull(Object o) {
        return !isNull(o);
    }

    /** Null or blank gives 0.0. */
    public static Double parseDouble(Object o) {
        if (isNull(o)) {
            return 0.0;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return Double.parseDouble(o.toString().trim());
    }

    /** The JSON text with the value of the key masked, for logging. */
    public static String replaceJsonContent(String json, String key) {
        if (json == null) {
            return null;
        }
        return json.replaceAll("(\"" + java.util.regex.Pattern.quote(key) + "\"\\s*:\\s*)\"[^\"]*\"", "$1\"***\"");
    }
}
