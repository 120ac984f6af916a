/*
 * Declares two no-argument calls, a heartbeat push and a park message, each returning an
 * ObjectResponse of String.
 */
package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface LanZhouService {
    ObjectResponse<String> heartBeatPush();

    ObjectResponse<String> parkMsg();
}
