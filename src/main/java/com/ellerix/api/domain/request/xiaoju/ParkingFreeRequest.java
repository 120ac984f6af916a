/*
 * Request data for granting a vehicle free parking time: plate, merchant, duration, own business
 * id, a free window as yyyyMMddHHmmss strings, and a signature.
 */
package com.ellerix.api.domain.request.xiaoju;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class ParkingFreeRequest implements Serializable {

    /**
     * 车牌号
     */
    private String plateNo;
    /**
     * 商户id
     */
    private String merchId;
    /**
     * 免费时长
     */
    private Integer duration;
    /**
     * 自定义的编号
     */
    private String bizId;
    /**
     * 免费开始时间，格式yyyyMMddHHmmss
     */
    private String startChargingTime;
    /**
     * 免费结束时间，格式yyyyMMddHHmmss
     */
    private String stopChargingTime;
    /**
     * 数据签名
     */
    private String sign;
}
