/*
 * Serializable entry sync request holding order number, plate, entry time as a string and a type
 * code, with Lombok accessors.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 入场
 */
@Getter
@Setter
@ToString
public class IotEnterSyncRequest implements Serializable {
    private String messageId;
    private String orderNum;
    private String plateNum;
    private String enterTime;
    private Integer type;
}
