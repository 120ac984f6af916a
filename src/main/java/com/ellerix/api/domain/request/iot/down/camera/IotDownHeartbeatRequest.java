package com.ellerix.api.domain.request.iot.down.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 心跳校时接口请求
 * @Param: cloudTime 否 云平台时间，yyyy-MM-dd HH:mm:ss
 */
@Data
public class IotDownHeartbeatRequest implements Serializable {
    /**
     * Optional platform time for clock sync, sent as yyyy-MM-dd HH:mm:ss text.
     */
    private String cloudTime;
}
