/*
 * Handles a remote-enter report from a device. The report's value is converted into a typed
 * request, and its fields are rebuilt into a P2C request under the report's message id and
 * identifier. That request is sent through AliIoTDeviceService.remoteEnter with the park code
 * cached in Redis and the device number. The remote response's code, message and message id are
 * then returned as an IotDownBaseRequest.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportRemoteEnterRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.domain.request.p2c.RemoteEnterRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotRemoteEnterServiceImpl")
public class IotRemoteEnterServiceImpl implements IotReportExecuteService {

    private static final Logger log = LoggerFactory.getLogger(IotRemoteEnterServiceImpl.class);

    @Autowired
    private AliIoTDeviceService aliIOTService;

    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {

        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        // The generic report value is mapped onto IotReportRemoteEnterRequest, which supplies the
        // message id, the copied fields and the open time.
        IotReportRemoteEnterRequest iotReportRemoteEnterRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportRemoteEnterRequest.class);
        // The park code is looked up in Redis under the device name on every call.
        String parkCode = redisUtils.get(deviceNo);
        P2cBaseRequest<RemoteEnterRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotReportRemoteEnterRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        RemoteEnterRequest remoteEnterRequest = new RemoteEnterRequest();
        // Same-named properties are copied first, so the open-time assignment below overwrites
        // whatever value was copied.
        BeanUtils.copyProperties(iotReportRemoteEnterRequest, remoteEnterRequest);
        // Integer division by 1000 drops the remainder, so an open time of 1500999 becomes 1500.
        remoteEnterRequest.setOpenTime(Long.valueOf(iotReportRemoteEnterRequest.getOpenTime()) / 1000);
        p2cBaseRequest.setBizContent(remoteEnterRequest);
        P2cBaseResponse p2cBaseResponse = aliIOTService.remoteEnter(p2cBaseRequest, parkCode, deviceNo);
        //封装后相应信息
        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        // The reply mirrors the remote call's code, message and message id.
        iotDownBaseRequest.setCode(p2cBaseResponse.getCode());
        iotDownBaseRequest.setMsg(p2cBaseResponse.getMsg());
        iotDownBaseRequest.setMessageId(p2cBaseResponse.getMessageId());
        return iotDownBaseRequest;
    }
}
