/*
 * Request body for an invoice application, keyed by serialId; Lombok @Data supplies the accessors,
 * equals, hashCode and toString.
 */
package com.ellerix.api.domain.response.jindi;

import java.io.Serializable;

import lombok.Data;

/**
 * 金地开票申请：申请流水号、发票类型（1企业）、购方名称及税号、收票邮箱
 */
@Data
public class ApplyInvoiceRequest implements Serializable {

    private Long serialId;
    private Integer invoiceType;
    private String payer;
    private String payerTaxNum;
    private String email;
}
