/*
 * Forwards a device's acknowledgement report to the data center and always answers the device with
 * a fixed success reply. The device name picks the park code out of Redis, where
 * IotRegisterDeviceServiceImpl stores it. The report value is converted into IotReportAckRequest.
 * Only its message id and result are wrapped, together with the report identifier as the command,
 * in a P2cBaseRequest for the ack call.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportAckRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.AckRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotAckServiceImpl")
public class IotAckServiceImpl implements IotReportExecuteService {
    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        // The report payload is mapped onto the ack bean; only the message id and the result are
        // read from it afterwards.
        IotReportAckRequest iotReportAckRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportAckRequest.class);
        // The key is the device name and the value is written during registration, so a device
        // must have registered first for its park to be found.
        String parkCode = (String) redisUtils.get(deviceNo);

        P2cBaseRequest<AckRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotReportAckRequest.getMessageId());
        // The report identifier is passed on unchanged as the data center command.
        p2cBaseRequest.setCmd(cmd);
        AckRequest ackRequest = new AckRequest();
        ackRequest.setResult(iotReportAckRequest.getResult());
        p2cBaseRequest.setBizContent(ackRequest);
        //调用数据中心阿里云ack接口
        aliIOTService.ack(p2cBaseRequest, parkCode, deviceNo);

        //返回结果
        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        // Code 200 is returned without inspecting the ack call, so a data center refusal is not
        // reported back; only an exception thrown by ack would stop this reply.
        iotDownBaseRequest.setCode(200);
        iotDownBaseRequest.setMsg("成功");
        return iotDownBaseRequest;
    }


}
