/*
 * Relays a vehicle-exit report from a device to the data center and builds the downlink reply from
 * the data center's answer. It looks up the park code in Redis by device name and copies the exit
 * payload into a CarExitRequest, adapting its time and record type. The request goes through
 * AliIoTDeviceService.exit. On code 200 the reply carries open flag, order number, say and show,
 * defaulted to 0 or empty strings, and a show type that is forced to 1.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.IotDownCarExitRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportCarExitRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.cloudcenter.api.request.CarExitRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotCarExitServiceImpl")
public class IotCarExitServiceImpl implements IotReportExecuteService {
    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        IotReportCarExitRequest iotReportCarExitRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportCarExitRequest.class);
        // The park code is the value stored under the device name at registration.
        String parkCode = (String) redisUtils.get(deviceNo);
        P2cBaseRequest<CarExitRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotReportCarExitRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        CarExitRequest carExitRequest = new CarExitRequest();
        BeanUtils.copyProperties(iotReportCarExitRequest, carExitRequest);
        // The exit time must parse as a long; dividing by 1000 with integer division turns, for
        // example, 1700000123456 into 1700000123.
        carExitRequest.setExitTime(Long.valueOf(iotReportCarExitRequest.getExitTime()) / 1000);
        // The record type is copied into property by hand because copyProperties matches only
        // same-named properties.
        carExitRequest.setProperty(iotReportCarExitRequest.getRecordType());
        p2cBaseRequest.setBizContent(carExitRequest);

        //dataCenterService
        P2cBaseResponse<CarEnexResponse> exitResponseData = aliIOTService.exit(p2cBaseRequest, parkCode, deviceNo);

        IotDownBaseRequest<IotDownCarExitRequest> iotDownBaseRequest = new IotDownBaseRequest();
        iotDownBaseRequest.setCode(exitResponseData.getCode());
        iotDownBaseRequest.setMsg(exitResponseData.getMsg());
        iotDownBaseRequest.setMessageId(exitResponseData.getMessageId());
        // Non-200 answers reach the device with code, message and message id but no data.
        if (exitResponseData.getCode() == 200) {
            IotDownCarExitRequest iotDownCarExitRequest = new IotDownCarExitRequest();
            iotDownCarExitRequest.setOpenFlag(0);
            iotDownCarExitRequest.setOrderNum("");
            iotDownCarExitRequest.setSay("");
            iotDownCarExitRequest.setShow("");
            // Show type starts at 1 so it is set even when the response data is null.
            iotDownCarExitRequest.setShowType(1);
            
            CarEnexResponse carEnexResponse = DataChangeTools.convert2bean(exitResponseData.getData(), CarEnexResponse.class);
            // Unlike the entry handler, any non-null response data is applied, even without an
            // order number.
            if (Objects.nonNull(carEnexResponse)) {
                // Null values in the response overwrite the defaults, which is why the fields are
                // re-defaulted below.
                BeanUtils.copyProperties(carEnexResponse, iotDownCarExitRequest);

                if (iotDownCarExitRequest.getOpenFlag() == null) {
                    iotDownCarExitRequest.setOpenFlag(0);
                }
                if (StringUtils.isEmpty(iotDownCarExitRequest.getOrderNum())) {
                    iotDownCarExitRequest.setOrderNum("");
                }
                if (StringUtils.isEmpty(iotDownCarExitRequest.getSay())) {
                    iotDownCarExitRequest.setSay("");
                }
                if (StringUtils.isEmpty(iotDownCarExitRequest.getShow())) {
                    iotDownCarExitRequest.setShow("");
                }
                // Show type is reset to 1 after the copy, so a value from the data center never
                // reaches the device.
                iotDownCarExitRequest.setShowType(1);
            }
            iotDownBaseRequest.setData(iotDownCarExitRequest);
        }
        return iotDownBaseRequest;
    }
}
