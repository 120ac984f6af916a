package com.ellerix.api.domain.request.hangzhou;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 离场支付信息返回值
 */
@Data
public class DeparturePayInfoRequest implements Serializable {
    private String plateNo;// 车牌号
    /**
     * Same bit-style colour codes as the payment request: 1, 2, 4, 8.
     */
    private Integer plateColor;//车牌颜色 1 蓝色 2 黑色 4 黄色 8 白色
    private String parkingCode;//总车场编号
}
