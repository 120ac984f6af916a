package com.ellerix.api.domain.request.iot.down;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 设备参数配置请求
 * @Param: cloudTime 否 云平台时间，yyyy-MM-dd HH:mm:ss
 */
@Data
public class IotDownDeviceRegisterRequest implements Serializable {
    /**
     * Optional; a plain string in yyyy-MM-dd HH:mm:ss form, not a date type.
     */
    private String cloudTime;
}
