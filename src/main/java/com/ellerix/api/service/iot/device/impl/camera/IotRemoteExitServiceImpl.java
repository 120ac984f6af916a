/*
 * Handles a camera's remote-exit report in the same shape as the enter handler. The report value
 * is parsed into an exit request, its openTime is scaled, and the result is wrapped with the
 * report's identifier as command and its messageId. It is then sent to the data-center device
 * service under the park code cached in Redis for the device. The service's code, message and
 * message id become the returned downlink answer.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportRemoteExitRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.domain.request.p2c.RemoteExitRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotRemoteExitServiceImpl")
public class IotRemoteExitServiceImpl implements IotReportExecuteService {

    private static final Logger log = LoggerFactory.getLogger(IotRemoteExitServiceImpl.class);

    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        // Parsing happens before the Redis lookup, and the parsed messageId is reused as the outer
        // request's id.
        IotReportRemoteExitRequest iotReportRemoteExitRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportRemoteExitRequest.class);
        String parkCode = (String) redisUtils.get(deviceNo);

        P2cBaseRequest<RemoteExitRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotReportRemoteExitRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        RemoteExitRequest remoteExitRequest = new RemoteExitRequest();
        // Fields with the same name and compatible type are copied; the explicit openTime
        // assignment must follow so that the copy does not overwrite it.
        BeanUtils.copyProperties(iotReportRemoteExitRequest, remoteExitRequest);
        // The division is integral, e.g. 60500 becomes 60.
        remoteExitRequest.setOpenTime(Long.valueOf(iotReportRemoteExitRequest.getOpenTime()) / 1000);
        p2cBaseRequest.setBizContent(remoteExitRequest);
        // Exit goes through the service's remoteExit method, while the enter handler calls
        // remoteEnter with the same argument order.
        P2cBaseResponse p2cBaseResponse = aliIOTService.remoteExit(p2cBaseRequest, parkCode, deviceNo);

        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        iotDownBaseRequest.setCode(p2cBaseResponse.getCode());
        iotDownBaseRequest.setMsg(p2cBaseResponse.getMsg());
        iotDownBaseRequest.setMessageId(p2cBaseResponse.getMessageId());
        return iotDownBaseRequest;
    }
}
