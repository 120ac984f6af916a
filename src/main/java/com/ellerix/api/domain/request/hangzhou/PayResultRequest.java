package com.ellerix.api.domain.request.hangzhou;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 结果下载请求参数
 */
@Data
public class PayResultRequest implements Serializable {
    /**
     * All three fields are marked required, but nothing here checks that.
     */
    private String parkingCode;//总车场编号 是
    private String plateNo;// 车牌号  是
    private String billID;//账单标识 是
}
