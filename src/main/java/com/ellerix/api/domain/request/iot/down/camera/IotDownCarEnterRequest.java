package com.ellerix.api.domain.request.iot.down.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Param:  orderNum 是 请求流水 Report请求中的 ID
 * @Param:  openFlag 是 开闸, 0开，1不开
 * @Param:  show 是 显示的话
 * @Param:  say 否 语音的话
 */

@Data
public class IotDownCarEnterRequest implements Serializable {
    private String orderNum;
    /**
     * Zero opens the barrier and one keeps it shut; don't read it as a boolean.
     */
    private Integer openFlag;
    private String show;
    private String say;
}
