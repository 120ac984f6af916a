/*
 * Controls live video on an IoT camera device: it gets a push URL, starts and stops streaming, and
 * sets the stream video quality. Every method looks up the device's product key in Redis by device
 * name and passes it, with the device name, to AliyunDeviceService. startLiving calls getPushUrl
 * itself when no URL is given, so a caller can start a stream without fetching a URL first and
 * read the URL used from the response.
 */
package com.ellerix.api.service.rpc;

import com.ellerix.api.AliLinkVisualService;
import com.ellerix.api.common.linkvisual.StartLivingRequest;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.response.iot.IotServerResponse;
import com.ellerix.api.service.iot.AliyunIotProperty;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.AliyunDeviceService;
import com.ellerix.api.service.iot.device.EventBaseDealService;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AliLinkVisualServiceImpl implements AliLinkVisualService {

    private static final Logger log = LoggerFactory.getLogger(AliLinkVisualServiceImpl.class);

    @Autowired
    private AliyunDeviceService aliyunDeviceService;

    @Autowired
    private RedisUtils redisUtils;

    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;

    @Autowired
    private AliyunIotProperty aliyunIotProperty;

    @Override
    public ObjectResponse<String> getPushUrl(String deviceName) {
        String productKey = getProductKey(deviceName);

        IotServerResponse<String> livingPath2Iot = aliyunDeviceService.getLivingPath(productKey, deviceName);
        // Only a code of exactly 200 counts as success. Any other code returns the generic ERROR
        // without the service's message.
        if(livingPath2Iot.getCode() == 200){
            log.info("lv流地址：{}",livingPath2Iot.getData());
            return ResultTools.success(livingPath2Iot.getData());
        }else {
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }

    @Override
    public ObjectResponse<String> startLiving(String deviceName,String pushUrl) {
        String productKey = getProductKey(deviceName);
        // A null or empty pushUrl is replaced by one requested through getPushUrl; when that
        // request fails, its failure is returned and the device is not asked to push.
        if(StringUtils.isEmpty(pushUrl)){
            ObjectResponse<String> pushUrlResponse = getPushUrl(deviceName);
            if(!ResultTools.isSuccess(pushUrlResponse)){
                return pushUrlResponse;
            }
            pushUrl = pushUrlResponse.getData();
        }


        // The request tells the device to push to pushUrl, and both stream type and scheme are
        // fixed at 0.
        StartLivingRequest startLivingRequest = new StartLivingRequest();
        startLivingRequest.setStreamType(0);
        startLivingRequest.setScheme(0);
        startLivingRequest.setPushUrl(pushUrl);

        // The start command is sent as the StartPushStreaming thing service, with the request
        // object as its parameters.
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceName,"StartPushStreaming", startLivingRequest);
        if(iotServerResponse.getCode() == 200){
            // Returning the URL lets a caller that passed none learn the one obtained from
            // getPushUrl.
            return ResultTools.success(pushUrl);
        }else {
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }

    @Override
    public ObjectResponse stopLiving(String deviceName) {
        String productKey = getProductKey(deviceName);

        // Stopping goes through a dedicated stopStreaming call rather than invokeThingService, and
        // is judged by the same code-200 rule.
        IotServerResponse iotServerResponse = aliyunDeviceService.stopStreaming(productKey, deviceName);
        if(iotServerResponse.getCode() == 200){
            return ResultTools.success();
        }else {
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }

    @Override
    public ObjectResponse setFps(String deviceName, Integer type) {
        String productKey = getProductKey(deviceName);

        // type is written unchanged as the StreamVideoQuality property, and the Boolean result
        // alone picks success or ERROR.
        Boolean streamVideoQuality = aliyunDeviceService.setDeviceProperty(productKey, deviceName, "StreamVideoQuality", type);
        return streamVideoQuality ? ResultTools.success():ResultTools.fail(CodeConstantsEnum.ERROR);

    }

    /**
     * The key is PRODUCT_PRE followed by the device name, the same Redis key the robot service
     * uses, and the value is cast to String.
     */
    private String getProductKey(String deviceName) {
        return (String) redisUtils.get(EventBaseDealService.PRODUCT_PRE + deviceName);
    }
}
