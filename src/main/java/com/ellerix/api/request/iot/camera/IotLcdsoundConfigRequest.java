/*
 * Holds a display and voice configuration for a lane device. It covers monthly-card reminders,
 * volume and a quiet-hours window with its own volume, up to five restricted plates, free-space
 * and show modes with colors, and dynamic QR content. It also holds lists of brightness periods,
 * screen scene texts and voice scene texts. Lombok generates getters, setters and toString; equals
 * and hashCode are not generated, so instances compare by identity.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * Times such as quietStartTime and the brightness time points are held as Strings, while switches,
 * modes and counts are Integers, so no format or range is enforced here.
 */
@Getter
@Setter
@ToString
public class IotLcdsoundConfigRequest implements Serializable {


    /**
     *消息Id
     */
    private String messageId;

    /**
     * 车道数量
     */
    private Integer lineNum;

    /**
     * 月卡剩余天数提醒
     */
    private Integer remainDaysMc;

    /**
     * 月卡过期提醒
     */
    private Integer expireDaysMc;

    /**
     * 月卡过期提醒
     */
    private Integer isExpireMc;

    /**
     *恢复默认时间(秒)
     */
    private Integer restoreDefaultTime;

    /**
     * 系统音量值
     */
    private Integer volumeValue;

    /**
     * 停车时间提示开关
     */
    private Integer quietHoursSwitch;

    /**
     * 停车时间提示开关每天开始时间
     */
    private String quietStartTime;

    /**
     * 停车时间提示开关每天结束时间
     */
    private String quietEndTime;

    /**
     * 安静时段音量值
     */
    private Integer quietVolumeValue;


    /**
     * 车辆限行提醒限制车牌
     */
    private Integer limitType;

    /**
     * 车辆限行提醒特定车牌1
     */
    private String limitDriveNum1;

    /**
     * 车辆限行提醒特定车牌2
     */
    private String limitDriveNum2;

    /**
     * 车辆限行提醒特定车牌3
     */
    private String limitDriveNum3;

    /**
     * 车辆限行提醒特定车牌4
     */
    private String limitDriveNum4;

    /**
     * 车辆限行提醒特定车牌5
     */
    private String limitDriveNum5;

    /**
     * 车场名称
     */
    private String parkName;

    /**
     * 车位数
     */
    private Integer freeSpace;

    /**
     * 入口空闲车位每行显示车位数
     */
    private String entraceFreePerLineColor;

    /**
     * 入口空闲车位显示模式
     */
    private Integer entraceFreeShowType;


    /**
     * 入口空闲车位显示颜色
     */
    private String enterPerLineColor;

    /**
     * 出口空闲车位显示模式
     */
    private String exitFreePerLineColor;

    /**
     * 出口空闲车位显示颜色
     */
    private String exitPerLineColor;

    /**
     * 动态二维码内容
     */
    private String dynamicQR;

    /**
     * 入口显示模式
     */
    private Integer enterShowType;

    /**
     * 出口预住成功显示模式
     */
    private Integer exitFreeShowType;

    /**
     * 出口显示模式
     */
    private Integer exitShowType;


    /**
     * 黑名单车辆进场
     */
    private Integer blackCar;

    /**
     * 亮度控制
     */
    private List<BrightnessControl> brightnessControl;

    /**
     * 显示屏配置开关显示场景内容
     */
    private List<ShowConfig> showConfig;

    /**
     * 语音配置开关播报场景内容
     */
    private List<SoundConfig> soundConfig;


    /**
     * A non-static inner class, so an instance can only be created through an enclosing object, as
     * in outer.new BrightnessControl(), and keeps a reference to that object. It applies a
     * brightness value between two String time points.
     */
    @Getter
    @Setter
    @ToString
    public class BrightnessControl implements Serializable{

        /**
         * 亮度数值
         */
        private Integer brightnessVal;

        /**
         * 开始时间点
         */
        private String startTimePoint;

        /**
         * 结束时间点
         */
        private String endTimePoint;
    }

    /**
     * Pairs a display scene code with its text; being inner like BrightnessControl, it needs an
     * enclosing instance to construct.
     */
    @Getter
    @Setter
    @ToString
    public class ShowConfig implements Serializable{

        /**
         * 显示场景
         */
        private Integer showScene;

        /**
         * 场景的文字内容配置
         */
        private String content;
    }

    /**
     * Pairs a voice scene code with the text to speak; it is constructed through an enclosing
     * instance in the same way.
     */
    @Getter
    @Setter
    @ToString
    public class SoundConfig implements Serializable{

        /**
         * 播报规则(场景)
         */
        private Integer sayScene;

        /**
         * 播报内容配置
         */
        private String content;

    }



}
