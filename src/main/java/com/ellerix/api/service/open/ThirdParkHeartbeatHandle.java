package com.ellerix.api.service.open;

import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * Has one abstract method, so a lambda or method reference can supply the heartbeat check for the
 * given heartbeat parameters.
 */
@FunctionalInterface
public interface ThirdParkHeartbeatHandle {

    ObjectResponse<String> heartbeat(String heartbeatParam);
}
