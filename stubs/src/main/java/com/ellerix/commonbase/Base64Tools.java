// Stand-in for the maker's utility library (commonbase): Base64 of UTF-8 text.
package com.ellerix.commonbase;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Tools {

    public static String encode2String(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
