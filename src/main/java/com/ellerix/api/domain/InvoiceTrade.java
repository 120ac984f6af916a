/*
 * Links one payment trade number to an invoice order; one order can cover several trades, since
 * selectByOrderId returns a list.
 */
package com.ellerix.api.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * 发票关联的交易流水（invoice_trade）
 */
@Data
public class InvoiceTrade implements Serializable {

    private Integer id;
    private String orderId;         // 开票订单号
    private String tradeNo;         // 交易流水号
    private Integer institutionId;  // 开具发票的机构
    private Integer source;         // 开票来源
}
