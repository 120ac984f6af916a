/*
 * Handles an upload-file-result report from a device. The report value is converted into
 * IotReportUploadFileResultRequest, and its properties are copied into an ImageResultRequest. That
 * request is wrapped in a P2C request carrying the report's message id and identifier. The P2C
 * request is sent through AliIoTDeviceService.imageResultReport with the park code cached in Redis
 * under the device name.
 */
package com.ellerix.api.service.iot.device.impl;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.IotReportUploadFileResultRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.ImageResultRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("iotUploadFileResultServiceImpl")
public class IotUploadFileResultServiceImpl implements IotReportExecuteService {

    @Autowired
    private AliIoTDeviceService aliIOTService;
    @Autowired
    private RedisUtils redisUtils;

    @Override
    public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
        String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        IotReportUploadFileResultRequest resultRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportUploadFileResultRequest.class);
        String parkCode = redisUtils.get(deviceNo);

        P2cBaseRequest<ImageResultRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(resultRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        ImageResultRequest imageResultRequest = new ImageResultRequest();
        // Unlike the remote-enter and remote-exit handlers, no field is adjusted after the copy.
        BeanUtils.copyProperties(resultRequest, imageResultRequest);
        p2cBaseRequest.setBizContent(imageResultRequest);
        // The value returned by imageResultReport is not used, so the reply below does not depend
        // on the remote outcome.
        aliIOTService.imageResultReport(p2cBaseRequest, parkCode, deviceNo);
        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        // A fixed code of 200 and a fixed success message are returned on every call that reaches
        // this point, and no message id is set.
        iotDownBaseRequest.setCode(200);
        iotDownBaseRequest.setMsg("成功");

        return iotDownBaseRequest;
    }
}
