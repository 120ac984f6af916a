// Stand-in for the maker's utility library (commonbase): assertions that end a request.
package com.ellerix.commonbase;

import com.ellerix.commonbase.exception.ResponseBodyException;

public class AssertTools {

    public static void notNull(Object o, String errCode, String msg) {
        if (o == null) {
            throw new ResponseBodyException(errCode, msg);
        }
    }
}
