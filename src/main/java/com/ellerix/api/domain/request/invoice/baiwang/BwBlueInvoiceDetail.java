/*
 * Lombok @Data bean for one invoice line; the amounts and tax rate are unchecked strings.
 */
package com.ellerix.api.domain.request.invoice.baiwang;

import lombok.Data;

/**
 * 百旺发票明细：发票行性质、商品编码、项目名称、金额、税率、税额
 */
@Data
public class BwBlueInvoiceDetail {

    private String fphxz;
    private String spbm;
    private String xmmc;
    private String xmje;
    private String sl;
    private String se;
}
