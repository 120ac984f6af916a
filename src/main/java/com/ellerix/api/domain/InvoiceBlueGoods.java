/*
 * One goods line of an invoice, linked to it by orderId. Amounts and rates are BigDecimal, so tax
 * figures keep exact decimal values.
 */
package com.ellerix.api.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 发票明细（invoice_blue_goods）
 */
@Data
public class InvoiceBlueGoods implements Serializable {

    private Integer id;
    private String orderId;
    private String name;            // 项目名称
    private String taxCode;         // 税收分类编码
    private BigDecimal totalPrice;  // 不含税金额
    private BigDecimal total;       // 数量
    private BigDecimal price;       // 单价（含税金额）
    private BigDecimal taxRate;     // 税率
    private BigDecimal taxAmount;   // 税额
}
