// Stand-in for the maker's utility library (commonbase): error codes with their messages.
package com.ellerix.commonbase.constants;

public enum CodeConstantsEnum {

    ERROR("500", "系统错误"),
    ERROR_400("400", "参数错误"),
    ERROR_401("401", "签名校验失败"),
    ERROR_402("402", "第三方服务返回失败"),
    ERROR_404("404", "数据不存在"),
    ERROR_2006("2006", "开票失败");

    private final String code;
    private final String msg;

    CodeConstantsEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
