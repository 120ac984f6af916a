package com.ellerix.api.domain.request.hangzhou;

import java.io.Serializable;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

/**
 * Only chargeFee is documented in fen, so 1500 means 15.00 yuan; as an Integer it tops out at
 * 2147483647 fen. Setters throw NullPointerException on null, and unset fields stay null.
 */
@ToString
@Getter
@Setter
public class UploadPayRecord implements Serializable {

    /**
     * 缴费记录Id
     */
    @NonNull
    private String billID;

    /**
     * 流水号
     */
    @NonNull
    private String uid;

    /**
     * 车牌号
     */
    @NonNull
    private String plateNo;

    /**
     * 车场编码
     */
    @NonNull
    private String parkingCode;

    /**
     * 收费总额 （单位为分）
     */
    @NonNull
    private Integer chargeFee;

    /**
     * 应缴费用
     */
    @NonNull
    private Integer shouldPay;

    /**
     * 实缴费用
     */
    @NonNull
    private Integer actualPay;

    /**
     * 缴费时间(Yyyy-MM-dd HH:mm:ss)
     */
    @NonNull
    private String billTime;

    /**
     * 支付时间(Yyyy-MM-dd HH:mm:ss)
     */
    @NonNull
    private String dealTime;

    /**
     * 付费途径
     * 0.现金缴纳 1.微信缴纳 2.支付宝缴纳 3.银联缴纳 5.储值现金卡 6.储值优惠卡
     */
    @NonNull
    private Integer paidType;

    /**
     * 网络类型0.线下 1.线上
     */
    @NonNull
    private Integer payType;

    /**
     * 上传时间
     */
    @NonNull
    private String uploadTime;

    /**
     * 缴费方式(0.用户自主缴费 1.管理员代缴)
     */
    @NonNull
    private Integer billWay;
}
