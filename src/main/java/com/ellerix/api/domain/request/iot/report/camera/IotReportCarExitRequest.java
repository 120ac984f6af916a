package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotReportCarExitRequest implements Serializable {

    /**
     * 唯一标识信息
     */
    private String messageId;

    /**
     * 开闸标志
     * 0:不自动开闸，需要人为干预
     * 1:自动开闸
     */
    private Integer openFlag;

    /**
     * 从车辆入场到出场结束后的唯一编号
     */
    private String orderNum;

    /**
     * 0为实际停车车辆数据
     * 1为储存车辆数据（开启车辆入场信息存储时有效）
     */
    private Integer recordType;

    /**
     * 车牌号码
     */
    private String plateNum;

    /**
     * 车辆离场时间
     */
    private String exitTime;

    /**
     * 触发方式
     * 1.卡触发
     * 2.车牌触发
     * 3.进场离线手动处理
     * 4.遥控 5.微信 6.支付宝 7.APP 8.储存车辆 9.黑名单
     */
    private Integer triggerType;

    /**
     * 车牌颜色
     * 1-蓝色;
     * 2-黄色;
     * 3-白色;
     * 4-黑色;
     * 5-其它
     */
    private String plateColor;

    /**
     * 车辆品牌
     */
    private String carBrand;

    /**
     * 车身颜色
     * 1.白色
     * 2.粉色
     * 3.红色
     * 4.紫色
     * 5.黄色
     * 6.绿色
     * 7.蓝色
     * 8.棕色
     * 9.灰色
     * 10.黑色
     */
    private String carColor;

    /**
     * 车辆类型
     * 1:小型汽车（蓝牌）
     * 2:小型新能源车（绿牌）
     * 3:大型汽车（黄牌）
     * 4:使馆汽车
     * 5:领馆汽车
     * 6:境外汽车
     * 7:外籍汽车
     * 8:两.三轮摩托车
     * 9:轻便摩托车
     * 10:低速车（农用车）
     * 11:教练汽车
     * 12:警车
     * 13:军车
     * 14:武警车牌
     * 15:大型新能源车（绿牌黄字）
     * 16:临时行驶车
     * 17:临时入境汽车
     * 99:其他
     */
    private Integer carType;

    /**
     * 伪车牌标记
     * 仅当停车场安装云端车牌黑名单识别服务后,该字段有效
     * 0:不是伪车牌
     * 1:伪车牌
     */
    private Integer shamFlag;

    /**
     * 可信度
     */
    private Integer reliability;

    /**
     * 类型
     * 0:无车牌车辆数据
     * 1:有车牌车辆数据
     */
    private Integer type;

    /**
     * 出场车辆小图路径
     */
    private String smallImage;

    /**
     * 原图路径
     */
    private String maxImage;

    /**
     * 总金额；浮点型保留 1 位或 2 位小数  .2
     */
    private String totalAmount;

    /**
     * 支付金额；浮点型保留 1 位或 2 位小数  .2
     */
    private String paidAmount;

    /**
     * 优惠金额；浮点型保留 1 位或 2 位小数  .2
     */
    private String discountAmount;

    /**
     * 收费员
     */
    private String triggerNo;


}
