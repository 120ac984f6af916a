/*
 * Lombok getter/setter bean for a payment notice; parkCode, orderNum and tradeNo carry @NotNull,
 * and the amounts are nullable Doubles.
 */
package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 第三方支付完成通知
 */
@Getter
@Setter
@ToString
public class NotifyPayRequest {
    @NotNull
    private String parkCode;
    private String plateNum;
    @NotNull
    private String orderNum;
    // 查询费用时生成的交易流水号
    @NotNull
    private String tradeNo;
    // 应缴金额
    private Double needPayPrice;
    // 实付金额
    private Double actualPayPrice;
    // 第三方优惠金额
    private Double actualDiscount;
    /**
     * payWay and payChannel are nullable Integers, and this class fixes no codes for them.
     */
    private Integer payWay;
    private Integer payChannel;
}
