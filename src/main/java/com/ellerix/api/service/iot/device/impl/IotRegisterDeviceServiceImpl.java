/*
 * Registers a device with the data center and replies with the cloud time in milliseconds.
 * Registration is the step that writes the device-name-to-park-code mapping into Redis. The other
 * report handlers in this package read that mapping, so a device has to register before its other
 * reports can resolve a park. The payload is copied into a RegisterDeviceRequest, and its
 * timestamp is scaled down by 1000 before the registerDevice call.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.IotDownDeviceRegisterRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportDeviceRegisterRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.request.p2c.RegisterDeviceRequest;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.api.response.p2c.RegisterDeviceResponse;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotRegisterDeviceServiceImpl")
public class IotRegisterDeviceServiceImpl implements IotReportExecuteService {

    private static final Logger log = LoggerFactory.getLogger(IotRegisterDeviceServiceImpl.class);

    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        IotReportDeviceRegisterRequest iotDeviceRegisterRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportDeviceRegisterRequest.class);
        // The mapping is written before the data center is called, so it is stored even when
        // registration then fails or throws.
        redisUtils.set(deviceNo, iotDeviceRegisterRequest.getParkCode());
        P2cBaseRequest<RegisterDeviceRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotDeviceRegisterRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        // Same-named properties, including the park code, are copied; the timestamp and command
        // are overwritten next.
        BeanUtils.copyProperties(iotDeviceRegisterRequest, registerDeviceRequest);
        // The timestamp is parsed as a long and integer-divided by 1000, e.g. 1700000123456
        // becomes 1700000123.
        registerDeviceRequest.setTimestamp(Long.valueOf(iotDeviceRegisterRequest.getTimestamp()) / 1000);
        // The command is set on the business content as well as on the envelope.
        registerDeviceRequest.setCmd(cmd);
        p2cBaseRequest.setBizContent(registerDeviceRequest);

        //dataCenterService
        P2cBaseResponse<RegisterDeviceResponse> registerDeviceResponseData = aliIOTService.registerDevice(p2cBaseRequest, iotDeviceRegisterRequest.getParkCode(), deviceNo);
        //数据中心返回结果转换
        IotDownBaseRequest<IotDownDeviceRegisterRequest> iotDownBaseRequest = new IotDownBaseRequest();
        iotDownBaseRequest.setCode(registerDeviceResponseData.getCode());
        iotDownBaseRequest.setMsg(registerDeviceResponseData.getMsg());
        iotDownBaseRequest.setMessageId(registerDeviceResponseData.getMessageId());
        // Only a 200 answer with non-null data produces a data section; otherwise only code,
        // message and message id are returned.
        if (registerDeviceResponseData.getCode() == 200) {
            RegisterDeviceResponse registerDeviceResponse = DataChangeTools.convert2bean(registerDeviceResponseData.getData(), RegisterDeviceResponse.class);
            if (Objects.nonNull(registerDeviceResponse)) {
                IotDownDeviceRegisterRequest iotDownDeviceRegisterRequest = new IotDownDeviceRegisterRequest();
                // The data center's cloud time is multiplied by 1000, e.g. 1700000123 becomes
                // "1700000123000", reversing the division applied to device times.
                iotDownDeviceRegisterRequest.setCloudTime(String.valueOf(registerDeviceResponse.getCloudTime() * 1000));
                iotDownBaseRequest.setData(iotDownDeviceRegisterRequest);
            }
        }
        return iotDownBaseRequest;
    }

}
