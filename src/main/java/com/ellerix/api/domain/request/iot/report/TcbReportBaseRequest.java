package com.ellerix.api.domain.request.iot.report;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 生活物联网平台经消息队列推送的设备消息
 * @Param: messageType DEVICE_STATUS_CHANGED / DEVICE_PROPERTY_CHANGED / DEVICE_EVENT_CHANGED
 * @Param: status 状态变更：time 毫秒，value 状态值
 * @Param: eventCode 事件标识符
 * @Param: value 事件参数，含messageId
 * @Param: time 上报时间，毫秒
 */
@Data
public class TcbReportBaseRequest implements Serializable {
    private String messageType;
    private Object status;
    private String productKey;
    private String deviceName;
    private String iotId;
    private String eventCode;
    private Object value;
    private Long time;
}
