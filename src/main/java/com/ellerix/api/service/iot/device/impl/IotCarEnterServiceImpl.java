/*
 * Relays a vehicle-entry report from a device to the data center and turns the data center's
 * answer into the downlink reply. The park code is read from Redis by device name. The entry
 * payload is copied into a CarEnterRequest, with its time and record type adapted, and sent
 * through AliIoTDeviceService.enter. On code 200 the reply carries open flag, order number, say
 * and show fields, which fall back to 0 or empty strings whenever the data center supplies nothing
 * usable.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.IotDownCarEnterRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportCarEnterRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.cloudcenter.api.request.CarEnterRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotCarEnterServiceImpl")
public class IotCarEnterServiceImpl implements IotReportExecuteService {

    private static final Logger log = LoggerFactory.getLogger(IotCarEnterServiceImpl.class);
    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        IotReportCarEnterRequest iotReportCarEnterRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportCarEnterRequest.class);
        // The park code was stored under the device name when the device registered; an
        // unregistered device has no entry here.
        String parkCode = (String) redisUtils.get(deviceNo);
        P2cBaseRequest<CarEnterRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(iotReportCarEnterRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        CarEnterRequest carEnterRequest = new CarEnterRequest();
        // Copies only the properties whose names and types match, so the time and property fields
        // are set explicitly below.
        BeanUtils.copyProperties(iotReportCarEnterRequest, carEnterRequest);
        // Long.valueOf requires a numeric value, and integer division by 1000 scales the device
        // time down, e.g. 1700000123456 becomes 1700000123.
        carEnterRequest.setEnterTime(Long.valueOf(iotReportCarEnterRequest.getEnterTime()) / 1000);
        // The device's record type has no same-named field in CarEnterRequest, so it is mapped
        // onto property by hand.
        carEnterRequest.setProperty(iotReportCarEnterRequest.getRecordType());
        p2cBaseRequest.setBizContent(carEnterRequest);
        P2cBaseResponse<CarEnexResponse> enterResponseData = aliIOTService.enter(p2cBaseRequest, parkCode, deviceNo);
        IotDownBaseRequest<IotDownCarEnterRequest> iotDownBaseRequest = new IotDownBaseRequest();
        // Code, message and message id are always passed back, whatever the result.
        iotDownBaseRequest.setCode(enterResponseData.getCode());
        iotDownBaseRequest.setMsg(enterResponseData.getMsg());
        iotDownBaseRequest.setMessageId(enterResponseData.getMessageId());
        // Only a 200 answer gets a data section; any other code leaves data unset.
        if (enterResponseData.getCode() == 200) {
            IotDownCarEnterRequest iotDownCarEnterRequest = new IotDownCarEnterRequest();
            // Defaults are filled first so the device gets 0 and empty strings when the response
            // data is null or has no order number.
            iotDownCarEnterRequest.setOpenFlag(0);
            iotDownCarEnterRequest.setOrderNum("");
            iotDownCarEnterRequest.setSay("");
            iotDownCarEnterRequest.setShow("");
            CarEnexResponse carEnexResponse = DataChangeTools.convert2bean(enterResponseData.getData(), CarEnexResponse.class);
            // Response data is applied only when it carries a non-empty order number; otherwise
            // every default above is kept.
            if (Objects.nonNull(carEnexResponse) && StringUtils.isNotEmpty(carEnexResponse.getOrderNum())) {
                // copyProperties also copies null values, which can erase the defaults, so each
                // field is checked again below.
                BeanUtils.copyProperties(carEnexResponse, iotDownCarEnterRequest);
                if (iotDownCarEnterRequest.getOpenFlag() == null) {
                    iotDownCarEnterRequest.setOpenFlag(0);
                }
                if (StringUtils.isEmpty(iotDownCarEnterRequest.getOrderNum())) {
                    iotDownCarEnterRequest.setOrderNum("");
                }
                if (StringUtils.isEmpty(iotDownCarEnterRequest.getSay())) {
                    iotDownCarEnterRequest.setSay("");
                }
                if (StringUtils.isEmpty(iotDownCarEnterRequest.getShow())) {
                    iotDownCarEnterRequest.setShow("");
                }
            }
            iotDownBaseRequest.setData(iotDownCarEnterRequest);
        }
        return iotDownBaseRequest;
    }


}
