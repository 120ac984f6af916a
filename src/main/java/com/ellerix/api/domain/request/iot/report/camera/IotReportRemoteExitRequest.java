/*
 * Same fields as IotReportRemoteEnterRequest; openTime is a millisecond string left unparsed.
 */
package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * 司机端车牌远程出场：openTime 开闸时间（毫秒）
 */
@Data
public class IotReportRemoteExitRequest implements Serializable {
    private String messageId;
    private String plateNum;
    private String openTime;
}
