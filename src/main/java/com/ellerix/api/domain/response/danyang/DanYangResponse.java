/*
 * Lombok @Data response envelope; getSuccessData either unwraps data or throws.
 */
package com.ellerix.api.domain.response.danyang;

import com.ellerix.commonbase.exception.ResponseBodyException;

import lombok.Data;

/**
 * 丹阳智慧停车应答：code为0时成功
 */
@Data
public class DanYangResponse<T> {

    private Integer code;
    private String msg;
    private T data;

    /**
     * 成功时的数据；失败时抛出平台的错误
     */
    public T getSuccessData() {
        // A null code also counts as failure; the thrown error uses code "408" and the platform's
        // msg.
        if (code == null || code != 0) {
            throw new ResponseBodyException("408", msg);
        }
        return data;
    }
}
