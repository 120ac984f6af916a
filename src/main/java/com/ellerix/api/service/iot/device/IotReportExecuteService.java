/*
 * Strategy for one report identifier: turns a device report into a downlink request; callers send
 * nothing when it returns null.
 */
package com.ellerix.api.service.iot.device;

import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;

public interface IotReportExecuteService {

    /**
     * 物模型处理逻辑接口
     * @param iotReportBaseRequest
     * @return
     */
    IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest);

}
