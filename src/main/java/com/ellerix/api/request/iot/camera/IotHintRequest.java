/*
 * Lombok @Data hint request: a plate, display type, text to show and text to say.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotHintRequest implements Serializable {
    private String messageId;
    private String plateNum;
    private Integer showType;
    private String show;
    private String say;
}
