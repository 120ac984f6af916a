/*
 * Serializable request payload naming the stream type whose pushing should stop.
 */
package com.ellerix.api.common.linkvisual;

import lombok.Data;

import java.io.Serializable;

@Data
public class StopLivingRequest implements Serializable {
    private Integer StreamType;   // 停止推送的流类型
}
