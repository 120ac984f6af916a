package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Param:  messageId 是 消息流水
 * @Param:  openFlag 是 开闸标志
 * @Param:  recordType 否 入场事件
 * @Param:  plateNum 是 车牌号
 * @Param:  enterTime 否 入场时间 yyyy-MM-dd HH:mm:ss
 * @Param:  triggerType 否 入场触发类型，1线圈，3触发
 * @Param:  plateColor 是 车牌颜色
 * @Param:  shamFlag 是 有无车牌标志
 * @Param  carType 是 车辆类型
 * @Param  reliability 否 可靠度
 * @Param  type 是 车牌类型
 * @Param  carDesc 是 车辆描述
 * @Param  carBrand 否 车辆品牌型号
 * @Param  carColor 否 车辆颜色
 * @Param  smallImage 否 图片地址
 * @Param  maxImage 否 图片地址
 * @Param  triggerNo 否 线圈编号, 设备上报入场抓拍、结算抓拍 A,对应入口出口标识 0
 */

@Data
public class IotReportCarEnterRequest implements Serializable {
    /**
     * The downstream enter request echoes this value back as its orderNum.
     */
    private String messageId;
    private Integer openFlag;
    private Integer recordType;
    private String plateNum;
    /**
     * Optional, kept as yyyy-MM-dd HH:mm:ss text.
     */
    private String enterTime;
    /**
     * One means loop coil, three means trigger.
     */
    private Integer triggerType;
    private String plateColor;
    private Integer shamFlag;
    private Integer carType;
    private Integer reliability;
    private Integer type;
    private String carDesc;
    private String carBrand;
    private String carColor;
    private String smallImage;
    private String maxImage;
    /**
     * Coil code: capture coil A maps to the entry/exit marker zero.
     */
    private String triggerNo;
}
