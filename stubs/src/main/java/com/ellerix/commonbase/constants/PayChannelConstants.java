// Stand-in for the maker's utility library (commonbase): payment channels.
package com.ellerix.commonbase.constants;

public class PayChannelConstants {

    /** Paid on a third party's platform. */
    public static final Integer THIRD_PARTY = 5;
}
