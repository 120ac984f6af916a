/*
 * Serializable Lombok @Data request holding a remoteType code and four string keys, none marked
 * NotNull.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotKeyValueRequest implements Serializable {
    private String messageId;
    private Integer remoteType;
    private String key1;
    private String key2;
    private String key3;
    private String key4;
}
