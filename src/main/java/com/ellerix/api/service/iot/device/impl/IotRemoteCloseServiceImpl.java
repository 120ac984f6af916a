/*
 * Forwards a device's remote-close report to the data center and replies with the data center's
 * message id, code and message, with no data section. The park code is read from Redis by the
 * device name that registration stored. The payload is copied into a RemoteCloseRequest, and its
 * close time is scaled down by 1000 before the remoteClose call.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportRemoteCloseRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.domain.request.p2c.RemoteCloseRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotRemoteCloseServiceImpl")
public class IotRemoteCloseServiceImpl implements IotReportExecuteService{

    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        IotReportRemoteCloseRequest remoteCloseRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportRemoteCloseRequest.class);
        // The park code comes from the device-name key written when the device registered.
        String parkCode = (String) redisUtils.get(deviceNo);

        P2cBaseRequest<RemoteCloseRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(remoteCloseRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        RemoteCloseRequest closeRequest = new RemoteCloseRequest();
        // Same-named properties are copied, then the close time is replaced by its scaled value.
        BeanUtils.copyProperties(remoteCloseRequest, closeRequest);
        // The close time must parse as a long; integer division by 1000 turns 1700000123456 into
        // 1700000123.
        closeRequest.setCloseTime(Long.valueOf(remoteCloseRequest.getCloseTime()) / 1000);
        p2cBaseRequest.setBizContent(closeRequest);

        //dataCenterService
        P2cBaseResponse p2cBaseResponse = aliIOTService.remoteClose(p2cBaseRequest, parkCode, deviceNo);

        // The reply holds only the message id, code and message, and these are copied whatever
        // code the data center returns.
        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        iotDownBaseRequest.setMessageId(p2cBaseResponse.getMessageId());
        iotDownBaseRequest.setCode(p2cBaseResponse.getCode());
        iotDownBaseRequest.setMsg(p2cBaseResponse.getMsg());
        return iotDownBaseRequest;
    }
}
