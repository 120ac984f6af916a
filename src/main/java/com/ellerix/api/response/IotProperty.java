/*
 * One reading of a device property; value and time are kept as strings, with dataType and unit
 * given alongside to interpret the value.
 */
package com.ellerix.api.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 设备属性：标识符、名称、当前值、上报时间、单位、数据类型
 */
@Data
public class IotProperty implements Serializable {
    private String identifier;
    private String name;
    private String value;
    private String time;
    private String unit;
    private String dataType;
}
