// Stand-in for the maker's utility library (commonbase): MD5 as upper-case hex.
package com.ellerix.commonbase;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5encryptTool {

    public static String getMD5(String text) {
        return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
