/*
 * Lombok @Data bean for an issuing result; every field, amounts and invoiceDate included, is a
 * string.
 */
package com.ellerix.api.domain.response.invoice;

import lombok.Data;

/**
 * 阿里开票结果：code为0000成功、9999失败；downloadUrl为Base64编码的pdf地址
 */
@Data
public class AliInvoiceResultResponse {

    private String invoiceReqSerialNo;
    private String code;
    private String msg;
    /**
     * Still Base64-encoded; nothing here decodes it.
     */
    private String downloadUrl;
    private String invoiceNo;
    private String invoiceCode;
    private String invoiceDate;
    private String noTaxAmount;
    private String taxAmount;
    private String securityCode;
}
