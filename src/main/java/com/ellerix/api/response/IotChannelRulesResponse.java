package com.ellerix.api.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 设备对通道规则下发的应答内容
 */
@Data
public class IotChannelRulesResponse implements Serializable {
}
