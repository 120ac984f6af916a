/*
 * Lombok-generated accessors carry a heartbeat report made of a message id and the device time as
 * text.
 */
package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * 心跳
 */
@Data
public class IotReportHeartbeatRequest implements Serializable {
    private String messageId;

    private String deviceTime;
}
