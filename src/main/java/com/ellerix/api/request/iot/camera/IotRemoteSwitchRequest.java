/*
 * Carries a remote switch command: switch type, sequence id and cloud time. Lombok @Data generates
 * the accessors, equals, hashCode and toString.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotRemoteSwitchRequest implements Serializable {

    private String messageId;

    private Integer switchType;

    private String sequenceId;

    private String cloudTime;
}
