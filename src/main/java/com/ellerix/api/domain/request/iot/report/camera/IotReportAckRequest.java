/*
 * Serializable Lombok @Data bean that pairs a messageId with a nullable Integer result.
 */
package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * 命令响应：result 执行结果
 */
@Data
public class IotReportAckRequest implements Serializable {
    private String messageId;
    private Integer result;
}
