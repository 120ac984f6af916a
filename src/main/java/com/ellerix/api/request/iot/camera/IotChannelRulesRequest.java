/*
 * Serializable Lombok @Data bean of per-channel entry and release settings, mostly Integer flags,
 * so equals, hashCode and toString cover every field.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotChannelRulesRequest implements Serializable {
    /**
     * Integer fields stay null when unset, so readers must treat null as distinct from 0.
     */
    private String messageId;
    /**
     * 是否支持自助、入口扫临停码
     */
    private Integer issupTempcar;

    /**
     * 无牌车是否允许入场
     */
    private Integer isAllowNocardrun;

    /**
     * 模糊车牌是否允许入场，1、是 0、否
     */
    private Integer vagueInfo;

    private Integer freetime;

    /**
     * 支付后是否允许自动放行
     */
    private Integer isfreeAfterpay;

    /**
     * 是否支持特殊车辆（VIP、黑名单、免费车辆）
     */
    private Integer isfreeSpecialcar;

    private Integer issupAbmanage;

    /**
     * 无法识别车牌时，是否支持车主找回车牌上传车牌照片
     */
    private Integer isupimage;

    /**
     * 黄牌车是否允许入场
     */
    private Integer isAllowYellowcarrun;

    /**
     * 缓存时间
     */
    private Integer cacheExpires;
}
