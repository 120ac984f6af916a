package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 设备上报的物模型事件（IoT平台服务端订阅的消息体）
 * @Param: productKey 产品key
 * @Param: deviceName 设备名称
 * @Param: identifier 事件标识符
 * @Param: iotId 设备在平台的ID
 * @Param: value 事件参数，含messageId
 * @Param: time 上报时间，毫秒
 */
@Data
public class IotReportBaseRequest implements Serializable {
    private String productKey;
    private String deviceName;
    private String identifier;
    private String iotId;
    private Object value;
    private Long time;
}
