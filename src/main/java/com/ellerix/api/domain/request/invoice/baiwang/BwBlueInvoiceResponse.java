/*
 * Lombok @Data bean with the issued invoice's identifiers; kprq stays a string in yyyyMMddHHmmss
 * form.
 */
package com.ellerix.api.domain.request.invoice.baiwang;

import lombok.Data;

/**
 * 百旺开票结果：订单号、发票号码、发票代码、开票日期（yyyyMMddHHmmss）、校验码
 */
@Data
public class BwBlueInvoiceResponse {

    private String order_num;
    private String fp_hm;
    private String fp_dm;
    private String kprq;
    private String jym;
}
