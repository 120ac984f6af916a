/*
 * Lombok data holder pairing a request id and success flag with a PlateSign payload.
 */
package com.ellerix.api.domain.request.hangzhou;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 机构中心请求离场返回值
 */

@Data
public class DepartureRequest implements Serializable {
    private long requestId;
    private boolean success;
    private PlateSign params;

}
