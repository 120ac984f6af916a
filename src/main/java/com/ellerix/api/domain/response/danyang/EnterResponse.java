/*
 * Deprecated response holding a nullable Integer 0/1 density-pay switch named isDensityPay.
 */
package com.ellerix.api.domain.response.danyang;

import lombok.Data;

@Deprecated
@Data
public class EnterResponse {

    /**
     * 开启密度支付，0：不开启，1：开启
     */
    protected Integer isDensityPay;
}
