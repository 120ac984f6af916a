/*
 * Hint for a robot about one plate, with separate text for speech and for the screen.
 */
package com.ellerix.api.request.iot.robot;

import lombok.Data;

import java.io.Serializable;

/**
 * 机器人提示：车牌、语音播报及屏显内容
 */
@Data
public class IotRobotHintRequest implements Serializable {

    private String plateNum;
    private String say;
    private String show;
}
