/*
 * Passes a device heartbeat to the data center with the device time scaled down by 1000. It
 * answers with the data center's code, message and message id. The park code comes from Redis,
 * keyed by device name. On a 200 answer with non-null data, the reply carries a cloud time taken
 * from this server's clock in milliseconds. The response's own contents are not used for that.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.IotDownHeartbeatRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportHeartbeatRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.HeartbeatRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.HeartbeatResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;

import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotHeartbeatServiceImpl")
public class IotHeartbeatServiceImpl implements IotReportExecuteService {

    private static final Logger log = LoggerFactory.getLogger(IotHeartbeatServiceImpl.class);
    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        IotReportHeartbeatRequest iotReportHeartbeatRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportHeartbeatRequest.class);
        // The value under the device name is the park code saved by the registration handler.
        String parkCode = (String) redisUtils.get(deviceNo);

        P2cBaseRequest<HeartbeatRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotReportHeartbeatRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
        // The device time is parsed with Long.valueOf and divided by 1000 using integer division,
        // e.g. 1700000123999 becomes 1700000123.
        heartbeatRequest.setDeviceTime(Long.valueOf(iotReportHeartbeatRequest.getDeviceTime()) / 1000);
        p2cBaseRequest.setBizContent(heartbeatRequest);

        //dataCenterService
        P2cBaseResponse<HeartbeatResponse> heartbeatResponseData = aliIOTService.heartbeat(p2cBaseRequest, parkCode, deviceNo);
        IotDownBaseRequest<IotDownHeartbeatRequest> iotDownBaseRequest = new IotDownBaseRequest();
        // These three fields are copied for every answer, so a failed heartbeat still echoes the
        // data center's code and message.
        iotDownBaseRequest.setCode(heartbeatResponseData.getCode());
        iotDownBaseRequest.setMsg(heartbeatResponseData.getMsg());
        iotDownBaseRequest.setMessageId(heartbeatResponseData.getMessageId());
        if (heartbeatResponseData.getCode() == 200) {
            // The converted response is only tested for null; none of its fields are read.
            HeartbeatResponse heartbeatResponse = DataChangeTools.convert2bean(heartbeatResponseData.getData(), HeartbeatResponse.class);
            if (Objects.nonNull(heartbeatResponse)) {
                IotDownHeartbeatRequest iotDownHeartbeatRequest = new IotDownHeartbeatRequest();
                // Cloud time is this server's current epoch milliseconds as a string, not a value
                // from the data center.
                iotDownHeartbeatRequest.setCloudTime(String.valueOf(new Date().getTime()));
                iotDownBaseRequest.setData(iotDownHeartbeatRequest);
            }
        }
        return iotDownBaseRequest;
    }
}
