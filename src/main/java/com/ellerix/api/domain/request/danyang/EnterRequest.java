/*
 * Lombok @Data bean for one Danyang vehicle entry; the generated accessors hold the values, and
 * nothing here validates or parses them.
 */
package com.ellerix.api.domain.request.danyang;

import lombok.Data;

/**
 * 丹阳智慧停车：车辆入场
 */
@Data
public class EnterRequest {

    /**
     * Parking lot code; no format is checked here.
     */
    private String parkCode;
    /**
     * 车牌号
     */
    private String plateNo;
    /**
     * 停车卡号（订单号）
     */
    private String cardNo;
    /**
     * 入场口
     */
    private String entryPlace;
    /**
     * 入场时间 yyyy-MM-dd HH:mm:ss
     */
    private String entryTime;
    /**
     * 入场图片地址
     */
    private String imgName;
    /**
     * 车辆类型：1月卡车，2临时车
     */
    private int vplType;
    /**
     * 车牌颜色
     */
    private String vplColor;
}
