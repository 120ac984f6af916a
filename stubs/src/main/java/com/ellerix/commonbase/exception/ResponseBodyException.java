// Stand-in for the maker's utility library (commonbase): an unchecked error that carries the
// code and message of the response body it stands for.
package com.ellerix.commonbase.exception;

public class ResponseBodyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errCode;

    public ResponseBodyException(String errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
