/*
 * Serializable Lombok @Data bean; timestamp is a millisecond value kept as a string, not a number.
 */
package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * 设备注册：parkCode 车场编号，timestamp 设备时间（毫秒）
 */
@Data
public class IotReportDeviceRegisterRequest implements Serializable {
    private String messageId;
    private String parkCode;
    private String timestamp;
}
