/*
 * Lombok data holder pairing a request id and success flag with one PayMes payment record.
 */
package com.ellerix.api.domain.request.hangzhou;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 查询支付下载返回值
 */

@Data
public class PayResulttureRequest implements Serializable {
    private long requestId;
    private boolean success;
    private PayMes params;
}
