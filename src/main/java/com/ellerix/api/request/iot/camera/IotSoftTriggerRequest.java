/*
 * Carries a soft-trigger command naming one channel, with Lombok @Data generating its accessors.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotSoftTriggerRequest implements Serializable {

    private String messageId;

    //触发的通道
    private String triggerNo;

}
