// Stand-in for the maker's utility library (commonbase): the answer of every service and handler,
// serialised as {code,msg,data}; code "200" is success.
package com.ellerix.commonbase.domain.response;

import java.io.Serializable;

public class ObjectResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private T data;

    public ObjectResponse() {
    }

    public ObjectResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ObjectResponse(String code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ObjectResponse{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
