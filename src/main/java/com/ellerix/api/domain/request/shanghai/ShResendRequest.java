/*
 * Generic resend wrapper holding an arrival payload and a leave payload, both of type T.
 */
package com.ellerix.api.domain.request.shanghai;

import lombok.Data;

import java.io.Serializable;

@Data
public class ShResendRequest<T> implements Serializable {
    /**
     * 车辆到达通知-断网重传
     */
    private T arrive;
    /**
     * 车辆离开通知-断网重传
     */
    private T leave;
}
