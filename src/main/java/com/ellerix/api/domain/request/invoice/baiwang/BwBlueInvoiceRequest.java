/*
 * Lombok @Data bean for a blue-invoice issue request; all header amounts are strings, and the line
 * items go in common_fpkj_xmxx as BwBlueInvoiceDetail entries.
 */
package com.ellerix.api.domain.request.invoice.baiwang;

import java.util.List;

import lombok.Data;

/**
 * 百旺开具蓝票：销方（xsf）、购方（gmf）、价税合计（jshj）、合计金额（hjje）、合计税额（hjse）及明细
 */
@Data
public class BwBlueInvoiceRequest {

    private String data_resources;
    private String nsrsbh;
    private String order_num;
    private String bmb_bbh;
    private String zsfs;
    private String xsf_nsrsbh;
    private String xsf_mc;
    private String xsf_dzdh;
    private String xsf_yhzh;
    private String gmf_nsrsbh;
    private String gmf_mc;
    private String kpr;
    private String jshj;
    private String hjje;
    private String hjse;
    /**
     * Line items; nothing here sums them into hjje or hjse.
     */
    private List<BwBlueInvoiceDetail> common_fpkj_xmxx;
}
