/*
 * Fee quote for a parked car: the amounts due, paid and in total, and the discounts, all as
 * Doubles, with the order and trade numbers.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

/**
 * 停车费查询结果
 */
@Data
public class QueryFeeResponse {
    private String orderNum;
    // 交易流水号，支付通知时带回
    private String tradeNo;
    private String plateNum;
    // 停车时长（秒）
    private int parkTime;
    /**
     * enterTime is a nullable Long, while parkTime and freeAfterPay are primitive ints that
     * default to 0.
     */
    private Long enterTime;
    private Integer carType;
    private Double needPayPrice;
    private Double paidPrice;
    private Double totalPrice;
    private Double discountPrice;
    // 外优惠总金额
    private Double outDiscAmount;
    // 内优惠总金额
    private Double inDiscAmount;
    private String parkName;
    // 缴费后免费时长
    private int freeAfterPay;
}
