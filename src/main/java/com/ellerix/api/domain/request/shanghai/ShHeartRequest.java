/*
 * Serializable heartbeat payload carrying cumulative entry and exit counts, remaining free spaces,
 * two timestamps and a signature.
 */
package com.ellerix.api.domain.request.shanghai;

import lombok.Data;

import java.io.Serializable;

@Data
public class ShHeartRequest implements Serializable {
    /**
     * 累计入场车次
     */
    private Integer totalArrived;
    /**
     * 累计出场车次
     */
    private Integer totalLeft;

    /**
     * 车场剩余车位数
     */
    private Integer freeBerth;
    /**
     * 数据上传时间
     */
    private Long dataTime;
    /**
     * 服务器时间
     */
    private Long serverTime;

    /**
     * 签名
     */
    private String sign;
}
