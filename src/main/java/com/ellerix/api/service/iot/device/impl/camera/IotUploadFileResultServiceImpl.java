/*
 * Forwards a camera's file-upload result to the data-center device service. The report value is
 * parsed into a result request, copied into an image result payload, and sent with the park code
 * cached in Redis for the device name. The answer returned to the caller is built locally and does
 * not depend on what the service call returns.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportUploadFileResultRequest;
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
        // The typed result's messageId is reused on the outer request, and its matching fields are
        // copied into the payload below.
        IotReportUploadFileResultRequest resultRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportUploadFileResultRequest.class);
        String parkCode = (String) redisUtils.get(deviceNo);

        P2cBaseRequest<ImageResultRequest> p2cBaseRequest = new P2cBaseRequest();
        p2cBaseRequest.setMessageId(resultRequest.getMessageId());
        p2cBaseRequest.setCmd(cmd);
        ImageResultRequest imageResultRequest = new ImageResultRequest();
        // No field is rescaled here, so every matching property goes across as reported.
        BeanUtils.copyProperties(resultRequest, imageResultRequest);
        p2cBaseRequest.setBizContent(imageResultRequest);
        // The return value of imageResultReport is not read; an exception from it propagates out
        // of execute instead of producing an answer.
        aliIOTService.imageResultReport(p2cBaseRequest, parkCode, deviceNo);

        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        // The code and message are constants, and no message id is set on this answer.
        iotDownBaseRequest.setCode(200);
        iotDownBaseRequest.setMsg("成功");
        return iotDownBaseRequest;
    }
}
