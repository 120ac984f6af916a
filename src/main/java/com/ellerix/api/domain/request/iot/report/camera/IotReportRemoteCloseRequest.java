/*
 * Lombok-generated accessors carry a remote-close report made of a message id, the close time as
 * text, and an integer close type.
 */
package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotReportRemoteCloseRequest implements Serializable {
    private String messageId;

    private String closeTime;

    private Integer closeType;
}
