/*
 * Lombok @Data bean that holds only the request serial number.
 */
package com.ellerix.api.domain.response.invoice;

import lombok.Data;

/**
 * 阿里开票受理结果：开票请求流水号
 */
@Data
public class AliInvoiceResponse {

    private String invoiceReqSerialNo;
}
