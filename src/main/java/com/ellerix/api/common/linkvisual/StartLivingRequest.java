/*
 * Serializable request payload for starting a live video stream: stream type, push address,
 * transport scheme, encryption mode and reserved time.
 */
package com.ellerix.api.common.linkvisual;

import lombok.Data;

import java.io.Serializable;

@Data
public class StartLivingRequest implements Serializable {
    private Integer StreamType;   // 视频流类型
    private String PushUrl;    // 视频流推送地址
    private Integer Scheme;   // 视频流传输协议
    private Integer EncryptType; // 视频流加密方式
    private Integer PreTime;  // 预留时间
}
