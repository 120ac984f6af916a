/*
 * Token reply of the same system; the token matters only when rtn is 0.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

/**
 * 海淀智慧停车系统token应答
 */
@Data
public class QianFangTokenResponse {

    private int rtn;
    private String msg;
    private String token;
}
