/*
 * Envelope with a status code, a message and the entry-time payload as data.
 */
package com.ellerix.api.domain.response.xiaoju;

import java.io.Serializable;

import lombok.Data;

/**
 * 小桔充电免费时长应答
 */
@Data
public class ParkingFreeResponse implements Serializable {
    private Integer code;
    private String msg;
    private FreeResponse data;
}
