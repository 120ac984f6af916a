/*
 * One upload record, stored through SmartCityHistoryDao. Because an order's uploads share a uuid,
 * interfaceType, billId and photoId tell them apart when success is updated or counted.
 */
package com.ellerix.api.domain;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 杭州城市大脑上报记录（smart_city_history）：同一订单的入场、出场、支付及图片共用uuid（车场编号+订单号）
 */
@Data
public class SmartCityHistoryInfo implements Serializable {

    private Long id;
    /** 车场编号+订单号 */
    private String uuid;
    private String arriveId;
    private String endId;
    private String billId;
    private String photoId;
    /** 图片的oss对象名 */
    private String photoUrl;
    /** 第三方停车场编码 */
    private String parkingCode;
    /** 0成功 1失败 */
    private Integer success;
    /** 0入场 1出场 2支付 3图片 */
    private Integer interfaceType;
    /** 实付金额（分） */
    private Integer actualPay;
    /** 上报内容（JSON） */
    private String params;
    private Date createTime;
    private Date updateTime;
}
