/*
 * Generic reply of an external parking system; rtn is a primitive int and reads 0 when it is not
 * set.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

/**
 * 海淀智慧停车系统应答：rtn为0时成功
 */
@Data
public class QianFangResponse {

    private int rtn;
    private String msg;
}
