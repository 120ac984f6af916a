package com.ellerix.api.domain.request.iot.down.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * @Param:  orderNum 是 请求流水 Report请求中的 ID
 * @Param:  openFlag 是 开闸, 0开，1不开
 * @Param:  show 是 显示的话
 * @Param:  say 否 语音的话
 * @Param:  showType 是 0、显示信息和图片，1、只显示信息，2、只显示图片
 */

@Data
public class IotDownCarExitRequest implements Serializable{
    private String orderNum;
    /**
     * Zero opens, one keeps it shut.
     */
    private Integer openFlag;
    private String show;
    /**
     * Zero shows text and image, one text only, two image only.
     */
    private Integer showType;
    private String say;
}
