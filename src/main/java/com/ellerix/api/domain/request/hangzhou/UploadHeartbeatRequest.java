/*
 * Heartbeat payload for a parking site; Lombok setters reject null parkingCode or uploadTime with
 * NullPointerException.
 */
package com.ellerix.api.domain.request.hangzhou;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class UploadHeartbeatRequest {
    @NonNull
    private String parkingCode;
    @NonNull
    private String uploadTime;
    private String remark;
}
