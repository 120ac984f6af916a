/*
 * Invoice result sent to another platform; orderStatus is a one-letter code kept as a string.
 */
package com.ellerix.api.domain.response.php;

import java.io.Serializable;

import lombok.Data;

/**
 * 开票结果通知php平台：订单号及状态（S成功，E失败）
 */
@Data
public class PhpResultInvoiceResponse implements Serializable {

    private String orderId;
    private String orderStatus;
}
