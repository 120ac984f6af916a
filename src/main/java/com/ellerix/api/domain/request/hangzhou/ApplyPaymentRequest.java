package com.ellerix.api.domain.request.hangzhou;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 机构中心申请支付请求
 */
@Data
public class ApplyPaymentRequest implements Serializable {
    private String parkingCode; //总车场编号
    /**
     * Colour codes are the single bits 1, 2, 4 and 8, not a 1 to 4 sequence.
     */
    private Integer plateColor;  //车牌颜色 1 蓝色 2 黑色 4 黄色 8 白色
    private String plateNo; //车牌号
    private String arriveTime;  //入场时间 yyyy-MM-dd HH:mm:ss
    private String endTime;  //计费时间 yyyy-MM-dd HH:mm:ss
    private String billID;   //账单标识
    private String billTime; //账单时间
    /**
     * Amounts are whole fen held as Integer, so unset values stay null rather than zero.
     */
    private Integer shouldPay;    //单费用(分)
    private String uid;         //支付渠道标识 1002 微信支付 1003 支付宝支付
    private Integer payStatus ;  //支付标识  0 未支付 1 部分支付 2 全部支付
    private Integer actualPay;  //实际支付金额
    private Integer carStock;  //车位剩余
}
