/*
 * Serializable request body whose four @NotNull fields are declared required, while deviceType may
 * be left out.
 */
package com.ellerix.api.controller.iot.vo;

import com.ellerix.commonbase.annotation.NotNull;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备三元组申请：调用方pid、时间戳（秒）、签名、设备MAC（即设备名）及设备类型（空或1机器人，2 LCD屏，3相机）
 */
@Data
public class IotDeviceRequest implements Serializable {

    @NotNull
    private String pid;

    @NotNull
    private Long timestamp;

    @NotNull
    private String sign;

    @NotNull
    private String deviceMac;

    private Integer deviceType;
}
