// Stand-in for the data centre's robot (pay terminal) event service (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface AliIoTRobotService {

    /** Answers an event with a JSON object text. */
    String eventReport(String valueJson, String identifier, String deviceNo);

    ObjectResponse deviceStatus(String deviceNo, Long time, Integer type);
}
