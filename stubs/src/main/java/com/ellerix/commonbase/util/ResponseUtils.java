// Stand-in for the maker's utility library (commonbase): builds responses and ends a request
// whose response is not a success.
package com.ellerix.commonbase.util;

import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;

public class ResponseUtils {

    public static <T> ObjectResponse<T> returnSuccessResponse() {
        return ResultTools.success();
    }

    public static <T> ObjectResponse<T> returnSuccessResponse(Object data) {
        return ResultTools.success(data);
    }

    public static <T> ObjectResponse<T> returnErrorResponse(String code) {
        return ResultTools.fail(code, CodeConstants.getName(code));
    }

    public static <T> ObjectResponse<T> returnErrorResponse(String code, String msg) {
        return ResultTools.fail(code, msg);
    }

    /**
     * Throws ResponseBodyException with the response's code and message unless its code is "200".
     */
    public static void notError(ObjectResponse<?> response) {
        if (response == null) {
            throw new ResponseBodyException("500", CodeConstants.getName("500"));
        }
        if (!ResultTools.isSuccess(response)) {
            throw new ResponseBodyException(response.getCode(), response.getMsg());
        }
    }
}
