/*
 * Carries a message id with plate, display, spoken and QR code content for a display hint.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * The four content fields start as empty strings, so unset ones read as "" rather than null;
 * messageId has no default.
 */
@Data
public class IotLcdHintRequest implements Serializable {



    /**
     *消息Id
     */
    private String messageId;

    /**
     * 车牌号
     */
    private String plateNum = "";

    /**
     * 显示内容
     */
    private String show = "";

    /**
     * 语音内容
     */
    private String say = "";

    /**
     * 二维码url
     */
    private String qrCodeUrl = "";


}
