// Stand-in for the maker's utility library (commonbase): builds responses and ends a request
// whose response is not a success.
package com.ellerix.commonbase.util;

import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;

public class ResponseUtils {

    public static final String SUCCESS = "200";

    public static <T> ObjectResponse<T> returnSuccessResponse() {
        return new ObjectResponse<>(SUCCESS, CodeConstants.getName(SUCCESS));
    }

    @SuppressWarnings("unchecked")
    public static <T> ObjectResponse<T> returnSuccessResponse(Object data) {
        return new ObjectResponse<>(SUCCESS, CodeConstants.getName(SUCCESS), (T) data);
    }

    public static <T> ObjectResponse<T> returnErrorResponse(String code) {
        return new ObjectResponse<>(code, CodeConstants.getName(code));
    }

    public static <T> ObjectResponse<T> returnErrorResponse(String code, String msg) {
        return new ObjectResponse<>(code, msg);
    }

    /**
     * Throws ResponseBodyException with the response's code and message unless its code is "200".
     */
    public static void notError(ObjectResponse<?> response) {
        if (response == null) {
            throw new ResponseBodyException("500", CodeConstants.getName("500"));
        }
        if (!SUCCESS.equals(response.getCode())) {
            throw new ResponseBodyException(response.getCode(), response.getMsg());
        }
    }
}
