package com.ellerix.api.domain.request.hangzhou;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 机构中心支付结果下载请求返回值
 */
@Data
public class PayMes implements Serializable {
    private String plateNo; // 车牌号
    private String billID; //账单标识
    private String billTime; //账单时间 2017-01-22 14:22:18
    /**
     * Amounts arrive as fen in text form and must be parsed before any arithmetic.
     */
    private String shouldPay; //应缴费用 单位 分
    private String uid; //渠道uid 1002 微信支付 1003 支付宝支付
    private String payStatus;//缴费的标识 0 未支付 1 部分支付 2 全部支付
    private String paidType;//服务类型 1 月卡续费 2 移动缴费 3 其他
    private String dealTime;//支付时间  2017-02-27 15:10:22
    private String orderCode;//订单号  8017022715102200001
    /**
     * These codes, 13 and 7, differ from the uid channel codes 1002 and 1003.
     */
    private String payType;//结算中心返回支付方式  13 微信 7支付宝
    private String actualPay;//实际支付费用  单位 分
}
