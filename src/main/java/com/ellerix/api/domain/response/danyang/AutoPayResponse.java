/*
 * Response with one Integer density-payment switch; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.ellerix.api.domain.response.danyang;

import lombok.Data;

@Data
public class AutoPayResponse
{
    /**
     * 开启密度支付，0：不开启，1：开启
     */
    protected Integer densityMoney;
}
