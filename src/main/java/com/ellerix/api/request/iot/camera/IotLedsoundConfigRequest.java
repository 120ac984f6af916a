/*
 * Carries one message's screen and voice-broadcast settings for a camera device. It holds the
 * screen type, TTS support, normal and quiet-hour volume, month-card expiry prompts and
 * parking-space line colors. Two lists pair a scene number with display text or with spoken text.
 * Lombok generates the getters, setters and toString, and SceneEnum names six numbered scenes.
 */
package com.ellerix.api.request.iot.camera;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

// --------------------屏幕以及语音广播--------------------- //
// 和屏幕相关的整体配置字段：
@Getter
@Setter
@ToString
public class IotLedsoundConfigRequest implements Serializable{

    /**
     * Message identifier; each request class in this package opens with the same field.
     */
    private String messageId;

    /**
     * 屏幕类型：
     * 1、竖屏
     * 2、小横屏
     * 3、大屏
     * 大屏、小横屏，需要使用ledconfig中的条幅标识
     */
    @NotNull
    private Integer ledcardType;

    /**
     * TTS支持情况
     * 1支持、2不支持
     * 支持语音转换、不支持语音转换；如果支持TTS转换，则组装在ttsspeech中参与广播
     */
    @NotNull
    private Integer supportTTS;

    /**
     * 月卡到期提示天数
     */
    private int ledRemainDaysMc;

    @NotNull
    private Integer ledExpireDaysMc;

    /**
     * 是否开启月卡到期提示
     */
    private Integer isExpireMc;

    /**
     * 电源恢复默认显示时间
     */
    @NotNull
    private Integer ledRestoreDefaultTime;

    /**
     * 广播正常音量大小
     * 0~10
     */
    @NotNull
    private Integer volumeValue;

    /**
     * 出入口安静时段开关
     * 1：设置静音时段，数据包中有quietStartTime和quietEndTime标识
     * 2：不设置
     */
    @NotNull
    private Integer quietHoursSwitch;

    /**
     * 静音开始结束时间，时间格式：24小时，00:00
     */
    private String quietStartTime;
    private String quietEndTime;

    /**
     * 静音期间的音量大小
     * 0~10
     */
    private Integer quietVolumeValue;

    /**
     * 行驶证号专用字段：1：使用 2：不使用
     */
    private Integer limitType;

    private String limitDriveNum1;
    private String limitDriveNum2;
    private String limitDriveNum3;
    private String limitDriveNum4;
    private String limitDriveNum5;

    //    屏幕条幅标识
    private String parkName;

    //车位信息
    private Integer freeSpace;
    /**
     * Both colors travel as raw strings, and this class checks no format on them.
     */
    @NotNull
    private String freePerLineColor;
    @NotNull
    private String busyPerLineColor;

    /**
     * Each entry pairs a showScene number with its text. LedConfig is a non-static inner class, so
     * each entry is created against an enclosing request instance.
     */
    @NotNull
    private List<LedConfig> ledConfig;

    /**
     * Each entry pairs a sayScene number with the text to broadcast for it; SoundConfig is
     * likewise an inner class.
     */
    @NotNull
    private List<SoundConfig> soundConfig;

    //屏幕展示场景枚举
    public enum SceneEnum {
        /**
         * Constants are numbered 1 to 6 in declaration order, so scene equals ordinal() + 1 for
         * every constant; for example, 出口空闲显示 has ordinal 5 and scene 6.
         */
        月卡车入场(1),
        其他允许的入场(2),
        月卡车离场(3),
        其他无需缴费的离场(4),
        入口空闲显示(5),
        出口空闲显示(6);


        public int scene;

        SceneEnum(int scene) {
            this.scene = scene;
        }
    }

    /**
     * 带屏幕子设备使用 ledconfig
     */
    @Getter
    @Setter
    @ToString
    public class LedConfig implements Serializable{
        @NotNull
        private Integer showScene;
        @NotNull
        private String content;
    }

    @Getter
    @Setter
    @ToString
    public class SoundConfig implements Serializable{
        @NotNull
        private Integer sayScene;
        @NotNull
        private String content;
    }
}
