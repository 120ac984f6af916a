/*
 * Handles a camera's remote-close report: the report's value becomes a typed close request, the
 * park code cached in Redis under the device name is looked up, and the close is forwarded to the
 * data-center device service together with that park code and device name. The command sent on is
 * the report's identifier unchanged, and the downlink answer copies its message id, code and
 * message from the service's response.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportRemoteCloseRequest;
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
public class IotRemoteCloseServiceImpl implements IotReportExecuteService {

    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        // The value payload is turned into the typed request first because its messageId and
        // closeTime drive every step below.
        IotReportRemoteCloseRequest remoteCloseRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportRemoteCloseRequest.class);
        String parkCode = (String) redisUtils.get(deviceNo);

        P2cBaseRequest<RemoteCloseRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(remoteCloseRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        RemoteCloseRequest closeRequest = new RemoteCloseRequest();
        // copyProperties fills each target property whose name and type match a readable one on
        // the source; it runs before the next line so that the scaled closeTime replaces whatever
        // was copied.
        BeanUtils.copyProperties(remoteCloseRequest, closeRequest);
        // Integer division by 1000 drops the remainder, e.g. a reported 90500 becomes 90.
        closeRequest.setCloseTime(Long.valueOf(remoteCloseRequest.getCloseTime()) / 1000);
        p2cBaseRequest.setBizContent(closeRequest);
        P2cBaseResponse p2cBaseResponse = aliIOTService.remoteClose(p2cBaseRequest, parkCode, deviceNo);

        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        iotDownBaseRequest.setMessageId(p2cBaseResponse.getMessageId());
        iotDownBaseRequest.setCode(p2cBaseResponse.getCode());
        iotDownBaseRequest.setMsg(p2cBaseResponse.getMsg());
        return iotDownBaseRequest;
    }
}
