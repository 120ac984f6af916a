/*
 * Lombok @Data envelope; data is an untyped Object, and errCode stays a string.
 */
package com.ellerix.api.domain.response.invoice;

import lombok.Data;

/**
 * 阿里发票接口响应：errCode为9999时受理，data为业务数据
 */
@Data
public class AliInvoiceBaseResponse {

    private String errCode;
    private String errMsg;
    private Object data;
}
