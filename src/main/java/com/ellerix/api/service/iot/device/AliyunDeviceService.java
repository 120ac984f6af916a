package com.ellerix.api.service.iot.device;

import com.aliyuncs.iot.model.v20180120.QueryDevicePropertyStatusResponse;
import com.ellerix.api.domain.response.iot.IotServerResponse;

import java.util.List;

/**
 * Calls to the Aliyun IoT platform for one device, addressed by productKey and deviceName.
 */
public interface AliyunDeviceService {

    //开关设备
    Boolean setDeviceProperty(String productKey, String deviceName, String status,
        Object value);

    // 调用物模型服务
    <T> IotServerResponse invokeThingService(String productKey, String deviceName,
        String identifier, T data);

    // 设备属性查询
    IotServerResponse<List<QueryDevicePropertyStatusResponse.Data.PropertyStatusInfo>> queryDevicePro(String productKey,
        String deviceName);

    // 发送消息
    Boolean pub(String productKey, String deviceName, String topicCode, String json);

    // 查询设备详情
    IotServerResponse queryDeviceDetail(String productKey, String deviceName);

    // 根据摄像头ID获取到摄像机URL
    IotServerResponse<String> getLivingPath(String productKey, String deviceName);

    // 停止采集
    IotServerResponse stopStreaming(String productKey, String deviceName);

    // 创建设备
    IotServerResponse createDevice(String productKey, String deviceName);
}
