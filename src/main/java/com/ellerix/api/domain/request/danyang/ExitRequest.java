/*
 * Lombok @Data bean for one Danyang exit with its payment breakdown; money fields are plain ints
 * in fen, so 12.50 yuan is 1250.
 */
package com.ellerix.api.domain.request.danyang;

import lombok.Data;

/**
 * 丹阳智慧停车：车辆离场及缴费明细（金额单位：分）
 */
@Data
public class ExitRequest {

    /**
     * These identifiers repeat the parkCode, plateNo, cardNo and entryTime names from
     * EnterRequest.
     */
    private String parkCode;
    private String plateNo;
    private String cardNo;
    private String entryTime;
    /**
     * 出场口
     */
    private String leavePlace;
    private String leaveTime;
    private String imgName;
    /**
     * 预缴金额
     */
    private int preMoney;
    /**
     * 实缴金额
     */
    private int payMoney;
    /**
     * 支付方式：1支付宝，2微信，6其他
     */
    private Integer payType;
    /**
     * 优惠券金额
     */
    private int ticketMoney;
    /**
     * 优惠券时长
     */
    private int ticketTime;
    /**
     * 免费金额
     */
    private int freeMoney;
    /**
     * 车辆类型：1月卡车，2临时车
     */
    private int carType;
}
