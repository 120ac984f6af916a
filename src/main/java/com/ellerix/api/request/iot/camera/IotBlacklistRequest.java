/*
 * Serializable request carrying a message id and a list of data-center blacklist entries, with
 * Lombok generating accessors and toString.
 */
package com.ellerix.api.request.iot.camera;

import com.ellerix.datacenter.domain.request.p2c.BlacklistRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
public class IotBlacklistRequest implements Serializable {
    private String messageId;
    private List<BlacklistRequest> bizContent;
}
