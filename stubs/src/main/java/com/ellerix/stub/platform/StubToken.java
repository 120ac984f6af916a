// Stand-in for the third-party HTTP platforms: the tokens they mint, "<issued second>.<MD5 of the
// credentials and that second>", checked without being remembered, so that a token stays valid across
// restarts of the program for as long as the platform gives it.
package com.ellerix.stub.platform;

import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.MD5encryptTool;

final class StubToken {

    private StubToken() {
    }

    static String mint(String credentials) {
        long now = DateTools.unixTimestamp();
        return now + "." + MD5encryptTool.getMD5(credentials + now);
    }

    /** Whether the token was minted for the credentials less than the given seconds ago. */
    static boolean valid(String token, String credentials, long seconds) {
        String[] parts = String.valueOf(token).split("\\.");
        return parts.length == 2 && parts[0].matches("\\d+")
                && DateTools.unixTimestamp() - Long.parseLong(parts[0]) < seconds
                && parts[1].equals(MD5encryptTool.getMD5(credentials + parts[0]));
    }
}
