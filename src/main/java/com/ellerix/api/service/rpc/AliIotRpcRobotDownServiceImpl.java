/*
 * Forwards robot commands, device creation and property queries to AliyunDeviceService and wraps
 * each outcome in a success or failure ObjectResponse. Commands and property queries find the
 * device's product key in Redis by device name. Device creation instead uses the robot product key
 * from AliyunTcbProperty. So only commands and queries depend on a key already stored in Redis for
 * that device.
 */
package com.ellerix.api.service.rpc;

import cn.hutool.json.JSONUtil;

import com.aliyuncs.iot.model.v20180120.QueryDevicePropertyStatusResponse;
import com.google.common.collect.Lists;
import com.ellerix.api.AliIotRpcRobotDownService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.response.iot.IotServerResponse;
import com.ellerix.api.response.IotProperty;
import com.ellerix.api.service.iot.AliyunIotProperty;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.AliyunDeviceService;
import com.ellerix.api.service.iot.device.EventBaseDealService;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 机器人下发接口
 */
@Service
public class AliIotRpcRobotDownServiceImpl implements AliIotRpcRobotDownService {

    private static final Logger log = LoggerFactory.getLogger(AliIotRpcRobotDownServiceImpl.class);

    @Autowired
    private AliyunDeviceService aliyunDeviceService;

    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;

    @Autowired
    private AliyunIotProperty aliyunIotProperty;

    @Autowired
    private RedisUtils redisUtils;

    @Override
    public ObjectResponse downService(String deviceName, String cmd, String args) {
        String productKey = getProductKey(deviceName);
        log.info("<机器人下发>设备{}指令{}参数{}",deviceName,cmd,args);

        // args must be a JSON object, which is parsed into a Map that becomes the parameters of
        // the thing service named by cmd.
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceName,cmd, JSONUtil.toBean(args, Map.class));
        if(iotServerResponse.getCode().equals(IotServerResponse.SUCCESS)){
            return ResultTools.success();
        }
        // On failure the IoT service's own message is kept and paired with the generic ERROR code.
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(),iotServerResponse.getMsg());
    }

    @Override
    public ObjectResponse createDevice(String deviceName) {

        IotServerResponse iotServerResponse = aliyunDeviceService.createDevice(aliyunTcbProperty.getRobotProductKey(), deviceName);
        if(iotServerResponse.getCode().equals(IotServerResponse.SUCCESS)){
            // On success the data returned by the creation call is passed back to the caller.
            return ResultTools.success(iotServerResponse.getData());
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(),iotServerResponse.getMsg());
    }

    @Override
    public ObjectResponse queryDevicePro(String deviceName) {
        String productKey = getProductKey(deviceName);

        IotServerResponse<List<QueryDevicePropertyStatusResponse.Data.PropertyStatusInfo>> listIotServerResponse = aliyunDeviceService.queryDevicePro(productKey,deviceName);
        if(IotServerResponse.SUCCESS.equals(listIotServerResponse.getCode())){
            List<QueryDevicePropertyStatusResponse.Data.PropertyStatusInfo> data = listIotServerResponse.getData();
            List<IotProperty> iotProperties = Lists.newArrayList();
            // Each property status is copied into a new IotProperty by Spring BeanUtils, which
            // matches property names, and the list keeps the original order.
            data.forEach(propertyStatusInfo ->{
                IotProperty iotProperty = new IotProperty();
                BeanUtils.copyProperties(propertyStatusInfo,iotProperty);
                iotProperties.add(iotProperty);
            });
            return ResultTools.success(iotProperties);
        }
        // Any result other than SUCCESS becomes ERROR_404, and the IoT service's message is
        // dropped.
        return ResultTools.fail(CodeConstantsEnum.ERROR_404);
    }

    /**
     * Reads the product key stored in Redis under PRODUCT_PRE followed by the device name and
     * casts it to String. For example, device "r1" uses key PRODUCT_PRE + "r1".
     */
    private String getProductKey(String deviceName) {
        return (String) redisUtils.get(EventBaseDealService.PRODUCT_PRE + deviceName);
    }
}
