package com.ellerix.api.domain.request.wuximq;

import lombok.Data;

/*
 * 接受车辆停车记录信息
 */
@Data
public class ParkingRecord {
    /**
     * 车辆停车记录ID
     */
    protected String id;

    /**
     * 停车场编号
     */
    protected String parkCode;
    /**
     * 停车场名称
     */
    protected String parkName;
    /**
     * 入场时间
     */
    protected Long inTime;
    /**
     * 出场时间
     */
    protected Long outTime;
    /**
     * 出场方式
     * 0 自动抬起道闸放行
     * 1 手动抬起道闸放行
     */
    protected Integer outType;
    /**
     * 车辆出入口编号
     */
    protected String entryCode;
    /**
     * 车辆出入口编号
     */
    protected String exitCode;
    /**
     * 车型：
     * 0：大客车
     * 1：微型车
     * 2：摩托车
     * 3：自卸卡
     * 4：轻卡
     * 5：未识别
     * 6：底盘高
     * 9：其他
     */
    protected Integer carType;
    /**
     * 号牌种类：厂家定义
     */
    protected Integer plateType;
    /**
     * 号牌颜色：
     * 0：蓝色
     * 1：黄色
     * 2：白色
     * 3：黑色
     *  4：绿色
     * 其他：厂家定义
     */
    protected Integer plateColor;
    /**
     * 车牌号
     */
    protected String lpn;
    /**
     * 出场车辆性质：厂家定义
     */
    protected Integer userType;
    /**
     * 减免时间（分钟）
     */
    protected Integer freeTime;

}
