/*
 * Serializable exit sync request carrying plate, exit time string and type code, but no order
 * number, unlike entry.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 推送-出场订单同步
 */
@Getter
@Setter
@ToString
public class IotExitSyncRequest implements Serializable {
    private String messageId;
    private String plateNum;
    private String exitTime;
    private Integer type;
}
