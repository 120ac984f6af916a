/*
 * Lombok @Data response; SUCCESS holds the value of result that marks success, and rows is an
 * untyped Object.
 */
package com.ellerix.api.domain.request.invoice.baiwang;

import lombok.Data;

/**
 * 百旺开放平台响应：result为success时rows为业务数据
 */
@Data
public class BaiWangResult {

    public static final String SUCCESS = "success";

    private String result;
    private String message;
    private Object rows;
}
