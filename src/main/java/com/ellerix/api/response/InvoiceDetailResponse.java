/*
 * Full view of one invoice: buyer title and tax code, amounts, status, ticket number, code and
 * date, plates and creation time.
 */
package com.ellerix.api.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 发票详情，tradeNo为关联的交易流水号（逗号分隔）
 */
@Data
public class InvoiceDetailResponse implements Serializable {

    private String orderId;
    private String tradeNo;
    private Integer buyerTitleType;
    private String buyerTitle;
    private String buyerTaxcode;
    private String buyerEmail;
    /**
     * fee, feeWithoutTax and tax are all text, so nothing here ties them together arithmetically.
     */
    private String fee;
    private String feeWithoutTax;
    private String tax;
    private Integer status;
    private String ticketSn;
    private String ticketCode;
    private String ticketDate;
    private String plateNums;
    private Date createTime;
}
