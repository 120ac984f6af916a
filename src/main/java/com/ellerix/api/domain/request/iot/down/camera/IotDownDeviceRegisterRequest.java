package com.ellerix.api.domain.request.iot.down.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 设备参数配置请求
 * @Param: cloudTime 否 云平台时间，yyyy-MM-dd HH:mm:ss
 * @Param: parkCode 是 车场编号
 * @Param: enexType 是 出入口类型
 */
@Data
public class IotDownDeviceRegisterRequest implements Serializable {
    /**
     * Optional; a plain string in yyyy-MM-dd HH:mm:ss form, not a date type.
     */
    private String cloudTime;
    private String parkCode;
    private Integer enexType;
}
