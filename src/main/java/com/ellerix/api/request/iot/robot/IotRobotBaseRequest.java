/*
 * Envelope for robot commands; bizContent is an untyped Object, so any payload object fits in it.
 */
package com.ellerix.api.request.iot.robot;

import lombok.Data;

import java.io.Serializable;

/**
 * 机器人下发报文：消息id、令牌及业务内容
 */
@Data
public class IotRobotBaseRequest implements Serializable {

    private String messageId;
    private String token;
    private Object bizContent;
}
