/*
 * Heartbeat reply that adds the server's time, kept as a string, to the base result.
 */
package com.ellerix.api.domain.response.hangzhou;

import lombok.Data;

@Data
public class UploadHeartbeatResponse extends HangZhouResponse {

    private String srvTime;
}
