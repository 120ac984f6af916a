// Stand-in for the maker's utility library (commonbase): unique ids.
package com.ellerix.commonbase;

import java.util.UUID;

public class UUIDTools {

    /** A random UUID without dashes. */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The prefix, then the time and a unique number. */
    public static String getSerialNo(String prefix) {
        return prefix + CodeTools.GenerateOrderNum().substring(1);
    }
}
