/*
 * Serializable reservation request with plate, target day, time-slot type, vehicle type, driver
 * name and signature.
 */
package com.ellerix.api.domain.request.shanghai;

import lombok.Data;

import java.io.Serializable;

@Data
public class ShReservedRequest implements Serializable {
    /**
     * 车牌
     */
    private String plateId;
    /**
     * 用于指定预约车辆预约生效时间除当天以外第几天生效
     */
    private String reservedDay;
    /**
     * 预约生效时间,在指定天生效的哪个时段
     */
    private Integer reservedType;
    /**
     * 车辆类型
     */
    private Integer vehicleType;
    /**
     * 司机姓名
     */
    private String driverName;
    /**
     * 签名
     */
    private String sign;

}
