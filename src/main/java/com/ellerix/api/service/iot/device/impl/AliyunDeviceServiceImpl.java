/*
 * Routes device operations to one of two back ends per device: property reads and writes, service
 * calls, message publishing, detail lookups and live-stream control. Most public methods first
 * read a Redis entry keyed by EventBaseDealService.SOURCE_MQ plus the device name. The value 2
 * sends the call to a matching 2Tcb method, which posts an IoTApiRequest through syncApiClient to
 * the host from aliyunTcbProperty. Any other value, or no value, uses the typed SDK requests on an
 * IAcsClient. The Tcb paths parse each response body into IotServerResponse with JSONUtil and
 * treat code 200 as success. Many failures are caught and printed, then turned into false or a
 * fail result rather than rethrown.
 */
package com.ellerix.api.service.iot.device.impl;

import cn.hutool.json.JSONUtil;

import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.api.client.IoTApiRequest;
import com.aliyun.iotx.api.client.SyncApiClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.iot.model.v20180120.InvokeThingServiceRequest;
import com.aliyuncs.iot.model.v20180120.InvokeThingServiceResponse;
import com.aliyuncs.iot.model.v20180120.PubRequest;
import com.aliyuncs.iot.model.v20180120.PubResponse;
import com.aliyuncs.iot.model.v20180120.QueryDeviceDetailRequest;
import com.aliyuncs.iot.model.v20180120.QueryDeviceDetailResponse;
import com.aliyuncs.iot.model.v20180120.QueryDevicePropertyStatusRequest;
import com.aliyuncs.iot.model.v20180120.QueryDevicePropertyStatusResponse;
import com.aliyuncs.iot.model.v20180120.SetDevicePropertyRequest;
import com.aliyuncs.iot.model.v20180120.SetDevicePropertyResponse;
import com.google.common.collect.Maps;
import com.ellerix.api.common.linkvisual.QueryLiveStreamingRequest;
import com.ellerix.api.common.linkvisual.QueryLiveStreamingResponse;
import com.ellerix.api.common.linkvisual.StopLivingRequest;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.common.utils.KeySlatUtils;
import com.ellerix.api.domain.response.iot.IotServerResponse;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.AliyunDeviceService;
import com.ellerix.api.service.iot.device.EventBaseDealService;
import com.ellerix.commonbase.DataChangeTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 设备
 *
 */
@Service
public class AliyunDeviceServiceImpl implements AliyunDeviceService {

    private static final Logger log = LoggerFactory.getLogger(AliyunDeviceServiceImpl.class);

    /**
     * Used only for the live-streaming query in getLivingPath. Every other SDK request goes
     * through defaultAcsClient.
     */
    @Autowired
    @Qualifier("visualAcsClient")
    private IAcsClient visualAcsClient;
    @Autowired
    @Qualifier("defaultAcsClient")
    private IAcsClient defaultAcsClient;
    /**
     * Posts every Tcb request in this class, including device creation, to the host held by
     * aliyunTcbProperty.
     */
    @Autowired
    private SyncApiClient syncApiClient;
    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;
    @Autowired
    private RedisUtils redisUtils;

    /**
     * Single-thread pool, used only for the delayed retry in invokeThingService2Tcb. Queued
     * retries run one at a time, and each sleeps a second first, so a burst of 9201 responses
     * drains serially.
     */
    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);

    /**
     * Reads current property values through the SDK client. For a device whose Redis source is 2
     * it returns null rather than a fail response, so callers must check for null. A missing,
     * unsuccessful or data-less SDK response still yields success, carrying the initial empty
     * list. Only a thrown exception gives the fail result.
     */
    @Override
    public IotServerResponse<List<QueryDevicePropertyStatusResponse.Data.PropertyStatusInfo>> queryDevicePro(String productKey, String deviceName) {
        try {
            // The cast expects the cached source to be an Integer, and a missing key reads as null
            // and falls through to the SDK path. A value of another type throws
            // ClassCastException, which the catch below turns into the fail result.
            Integer source = (Integer) redisUtils.get(EventBaseDealService.SOURCE_MQ + deviceName);
            if (Objects.nonNull(source) && source == 2) {
               return null;
            }
            QueryDevicePropertyStatusRequest queryDevicePropRequest = new QueryDevicePropertyStatusRequest();
            queryDevicePropRequest.setDeviceName(deviceName);
            queryDevicePropRequest.setProductKey(productKey);
            queryDevicePropRequest.setAcceptFormat(FormatType.JSON);

            List<QueryDevicePropertyStatusResponse.Data.PropertyStatusInfo> list = new ArrayList<>();
            QueryDevicePropertyStatusResponse response = defaultAcsClient.getAcsResponse(queryDevicePropRequest);
            if (response != null && response.getSuccess()) {
                QueryDevicePropertyStatusResponse.Data data = response.getData();
                if (data != null) {
                    list = data.getList();
                }
            }
            return IotServerResponse.success(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }

    /**
     * Writes a single property. It returns the SDK's success flag, or false when the response is
     * null or any exception is thrown. For source 2 it returns the result of setDeviceProperty2Tcb
     * instead.
     */
    @Override
    public Boolean setDeviceProperty(String productKey, String deviceName, String name, Object value) {
        try {
            Integer source = (Integer) redisUtils.get(EventBaseDealService.SOURCE_MQ + deviceName);
            if (Objects.nonNull(source) && source == 2) {
                return setDeviceProperty2Tcb(productKey, deviceName, name, value);
            }
            SetDevicePropertyRequest request = new SetDevicePropertyRequest();
            request.setDeviceName(deviceName);
            request.setProductKey(productKey);
            request.setAcceptFormat(FormatType.JSON);
            Map items = new HashMap();
            items.put(name, value);

            // Items is the JSON object of the property, e.g. {"power":1}.
            request.setItems(JSON.toJSONString(items));
            SetDevicePropertyResponse response = defaultAcsClient.getAcsResponse(request);
            if (response != null) {
                return response.getSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Posts {name: value} as the attributes param to /device/property/set. It returns true only
     * when the parsed body's code is 200, and an UnsupportedEncodingException gives false. Other
     * exceptions from the client or the JSON parse propagate, and setDeviceProperty's catch turns
     * them into false.
     */
    public Boolean setDeviceProperty2Tcb(String productKey, String deviceName, String name, Object value) {
        IoTApiRequest request = new IoTApiRequest();
        request.setApiVer("0.2.4");
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(name, value);
        request.putParam("attributes", attributes);
        request.putParam("productKey", productKey);
        request.putParam("deviceName", deviceName);
        try {
            ApiResponse response = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/device/property/set", request);
            // new String without a charset decodes the body with the platform default encoding, as
            // in every Tcb method here.
            String body = new String(response.getBody());
            log.info("tcb 设备:<{}>,属性设置:{},返回:{}", deviceName, name, body);
            IotServerResponse iotServerResponse = JSONUtil.toBean(body, IotServerResponse.class);
            return iotServerResponse.getCode() == 200;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls a device service, with t serialized to a JSON string as its args. On SDK success the
     * result string is parsed as an IotServerResponse itself, so the device's reply must have that
     * shape. An empty result gives success(null), and an unsuccessful call returns the SDK error
     * message as the fail message.
     */
    @Override
    public <T> IotServerResponse invokeThingService(String productKey, String deviceName, String identifier, T t) {
        try {
            Integer source = (Integer) redisUtils.get(EventBaseDealService.SOURCE_MQ + deviceName);
            if (Objects.nonNull(source) && source == 2) {
                return invokeThingService2Tcb(productKey, deviceName, identifier, t);
            }
            String args = JSONUtil.toJsonStr(t);
            log.info("iot 设备:<{}>,服务:{},服务调用请求参数:{}", deviceName, identifier, args);
            InvokeThingServiceRequest request = new InvokeThingServiceRequest();
            request.setProductKey(productKey);
            request.setDeviceName(deviceName);
            request.setIdentifier(identifier);
            request.setArgs(args);
            InvokeThingServiceResponse response = defaultAcsClient.getAcsResponse(request);
            log.info("iot 设备:<{}>,服务:{},状态:{},消息:{}", deviceName, identifier, response.getSuccess(), response.getErrorMessage());
            if (response.getSuccess()) {
                InvokeThingServiceResponse.Data data = response.getData();
                String result = data.getResult();
                if (StringUtils.isEmpty(result)) {
                    return IotServerResponse.success(null);
                }
                log.info("iot 设备:<{}>,服务:{},成功结果:{}", deviceName, identifier, result);
                return JSONUtil.toBean(result, IotServerResponse.class);
            }
            return IotServerResponse.fail(response.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }

    /**
     * Unlike the SDK path, t goes into the request as the attributes object rather than as a JSON
     * string, and the identifier is sent as serviceName. The parsed body is returned whatever its
     * code.
     */
    public <T> IotServerResponse invokeThingService2Tcb(String productKey, String deviceName, String identifier, T t) {
        log.info("tcb 设备:<{}>,服务:{},服务调用请求参数:{}", deviceName, identifier, JSONUtil.toJsonStr(t));

        IoTApiRequest request = new IoTApiRequest();
        request.setApiVer("0.2.4");
        request.putParam("attributes", t);
        request.putParam("productKey", productKey);
        request.putParam("deviceName", deviceName);
        request.putParam("serviceName", identifier);
        try {
            ApiResponse response = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/device/service/invoke", request);
            String body = new String(response.getBody());
            log.info("tcb 设备:<{}>,服务:{},服务调用请求参数:{},服务调用响应参数:{}", deviceName, identifier, t, body);
            IotServerResponse iotServerResponse = JSONUtil.toBean(body, IotServerResponse.class);
            // Code 9201 schedules one delayed retry. The retry reuses the same request, and its
            // response is only logged. The caller always gets the first response, parsed again
            // from body.
            if (iotServerResponse.getCode() == 9201) {
                //设备掉线时，1秒后异步再次调用服务
                fixedThreadPool.execute(() -> {
                    try {
                        // The sleep runs on the pool thread, so the calling request returns at
                        // once. An interrupt or any failure in the retry lands in the catch below
                        // and is only printed.
                        Thread.sleep(1000);
                        ApiResponse retryResponse = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/device/service/invoke", request);
                        String retryBody = new String(retryResponse.getBody());
                        log.info("tcb 设备:<{}>,服务:{},设备掉线服务第二次调用响应参数:{}", deviceName, identifier, retryBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            return JSONUtil.toBean(body, IotServerResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }


    /**
     * Publishes msg to the custom topic /productKey/deviceName/user/identifier. For example,
     * product pk, device d1 and identifier cmd give /pk/d1/user/cmd. No source lookup is done, so
     * this always uses the SDK client.
     */
    @Override
    public Boolean pub(String productKey, String deviceName, String identifier, String msg) {
        try {
            String topic = "/" + productKey + "/" + deviceName + "/user/" + identifier;
            PubRequest request = new PubRequest();
            request.setProductKey(productKey);
            request.setTopicFullName(topic);
            // The payload is the Base64 form of msg's bytes in the platform default charset.
            request.setMessageContent(Base64.encodeBase64String(msg.getBytes()));
            request.setAcceptFormat(FormatType.JSON);
            // QoS 1 requests at-least-once delivery.
            request.setQos(1);
            PubResponse response = defaultAcsClient.getAcsResponse(request);
            if (response != null) {
                return response.getSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the device's iotId on success. Only ClientException is caught here, so other runtime
     * exceptions reach the caller, including one from the Redis cast.
     */
    @Override
    public IotServerResponse<String> queryDeviceDetail(String productKey, String deviceName) {
        Integer source = (Integer) redisUtils.get(EventBaseDealService.SOURCE_MQ + deviceName);
        if (Objects.nonNull(source) && source == 2) {
            return queryDeviceDetail2Tcb(productKey, deviceName);
        }
        // Declared before the try so the catch can log it. It is still null there when
        // getAcsResponse itself threw.
        QueryDeviceDetailResponse response = null;
        QueryDeviceDetailRequest request = new QueryDeviceDetailRequest();
        request.setDeviceName(deviceName);
        request.setProductKey(productKey);
        try {
            response = defaultAcsClient.getAcsResponse(request);
            // getSuccess returns a Boolean, so the null check comes first to avoid unboxing null.
            if (response.getSuccess() != null && response.getSuccess()) {
                log.info("查询设备详细信息成功:{}", JSON.toJSONString(response));
            } else {
                log.error("查询设备详细信息失败:{}", JSON.toJSONString(response));
                return IotServerResponse.fail(response.getErrorMessage());
            }
            return IotServerResponse.success(response.getData().getIotId());
        } catch (ClientException e) {
            e.printStackTrace();
            log.error("查询设备详细信息失败！" + JSON.toJSONString(response));
        }
        return IotServerResponse.fail("系统异常");
    }

    /**
     * The SDK path returns only the iotId. This one returns a map of iotId, productKey, a salted
     * deviceSecret and deviceName, all taken from data.deviceDTO, with deviceName read from its
     * name field. Non-200 responses are returned unchanged.
     */
    public IotServerResponse queryDeviceDetail2Tcb(String productKey, String deviceName) {
        IoTApiRequest request = new IoTApiRequest();
        request.setApiVer("0.2.4");
        request.putParam("productKey", productKey);
        request.putParam("deviceName", deviceName);
        try {
            ApiResponse response = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/device/get", request);
            String body = new String(response.getBody());
            log.info("tcb 设备:<{}>,查询设备详情:返回:{}", deviceName, body);
            IotServerResponse iotServerResponse = JSONUtil.toBean(body, IotServerResponse.class);
            if (iotServerResponse.getCode() == 200) {
                // Round-trips data through a JSON string to get a plain Map, whatever type
                // JSONUtil produced when it parsed the body. The same is done for deviceDTO on the
                // next lines.
                Map map = JSONUtil.toBean(JSONUtil.toJsonStr(iotServerResponse.getData()), Map.class);
                Object deviceDTO = map.get("deviceDTO");
                Map deviceDTOMap = JSONUtil.toBean(JSONUtil.toJsonStr(deviceDTO), Map.class);
                Map<String, Object> params = Maps.newHashMap();
                params.put("iotId", deviceDTOMap.get("iotId"));
                params.put("productKey", deviceDTOMap.get("productKey"));
                // The secret goes through KeySlatUtils.putSlat before it leaves this service. The
                // cast requires the secret to be a String.
                params.put("deviceSecret", KeySlatUtils.putSlat((String) deviceDTOMap.get("deviceSecret")));
                params.put("deviceName", deviceDTOMap.get("name"));
                return IotServerResponse.success(params);
            }
            return iotServerResponse;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }


    /**
     * Returns the live-stream path. The SDK path needs the iotId cached in Redis under
     * EventBaseDealService.IOT_ID plus the device name. Without it, with a null response, or on a
     * ClientException, the result is the generic fail.
     */
    @Override
    public IotServerResponse getLivingPath(String productKey, String deviceName) {
        Integer source = (Integer) redisUtils.get(EventBaseDealService.SOURCE_MQ + deviceName);
        if (Objects.nonNull(source) && source == 2) {
            return getLivingPath2Tcb(productKey, deviceName);
        }
        String iotId = (String) redisUtils.get(EventBaseDealService.IOT_ID + deviceName);
        if (StringUtils.isNotEmpty(iotId)) {
            QueryLiveStreamingRequest request = new QueryLiveStreamingRequest();
            request.setIotId(iotId);
            request.setActionName("QueryLiveStreaming");
            // The SDK path asks for stream type 0, while getLivingPath2Tcb and stopStreaming2Tcb
            // send 1.
            request.setStreamType(0);
            try {
                QueryLiveStreamingResponse response = visualAcsClient.getAcsResponse(request);
                if (Objects.isNull(response)) {
                    return IotServerResponse.fail("系统异常");
                }
                if (response.getSuccess()) {
                    return IotServerResponse.success(response.getData().getPath());
                }
                return IotServerResponse.fail(response.getErrorMessage());
            } catch (ClientException e) {
                e.printStackTrace();
            }
        }
        return IotServerResponse.fail("系统异常");
    }

    /**
     * Posts to /device/vision/stream/query with API version 0.1.6, as stopStreaming2Tcb does,
     * while the other Tcb calls send 0.2.4.
     */
    public IotServerResponse getLivingPath2Tcb(String productKey, String deviceName) {
        IoTApiRequest request = new IoTApiRequest();
        request.setApiVer("0.1.6");
        request.putParam("productKey", productKey);
        request.putParam("deviceName", deviceName);
        request.putParam("streamType", 1);
        try {
            ApiResponse response = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/device/vision/stream/query", request);
            String body = new String(response.getBody());
            log.info("tcb 设备:<{}>,获取流返回:{}", deviceName, body);
            IotServerResponse iotServerResponse = JSONUtil.toBean(body, IotServerResponse.class);
            // data is converted before the code is checked, so the conversion also runs on failure
            // responses. Only a 200 response has its path entry returned, wrapped in a new
            // success.
            Map map = DataChangeTools.convert2bean(iotServerResponse.getData(), Map.class);
            if (iotServerResponse.getCode() == 200) {
                return IotServerResponse.success(map.get("path"));
            }
            return iotServerResponse;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }

    /**
     * The SDK path stops streaming by invoking the StopPushStreaming service with stream type 0
     * through invokeThingService. That method reads the same Redis source key again before
     * dispatching.
     */
    @Override
    public IotServerResponse stopStreaming(String productKey, String deviceName) {
        Integer source = (Integer) redisUtils.get(EventBaseDealService.SOURCE_MQ + deviceName);
        if (Objects.nonNull(source) && source == 2) {
            return stopStreaming2Tcb(productKey, deviceName);
        }
        StopLivingRequest stopLivingRequest = new StopLivingRequest();
        stopLivingRequest.setStreamType(0);
        return invokeThingService(productKey, deviceName, "StopPushStreaming", stopLivingRequest);
    }

    /**
     * Always uses the Tcb host with no source lookup. It posts to /cloud/device/create and then
     * returns the result of queryDeviceDetail2Tcb.
     */
    @Override
    public IotServerResponse createDevice(String productKey, String deviceName) {
        IoTApiRequest request = new IoTApiRequest();
        request.setApiVer("0.2.4");
        request.putParam("productKey", productKey);
        request.putParam("deviceName", deviceName);
        try {
            ApiResponse response = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/cloud/device/create", request);
            String body = new String(response.getBody());
            log.info("tcb 设备:<{}>,创建返回:{}", deviceName, body);
            IotServerResponse iotServerResponse = JSONUtil.toBean(body, IotServerResponse.class);
            // Both outcomes fall through to the detail lookup. The result is that query's, so it
            // fails when the device cannot be found after the create call.
            if (iotServerResponse.getCode().equals(IotServerResponse.SUCCESS)) {
                iotServerResponse = queryDeviceDetail2Tcb(productKey, deviceName);
                return iotServerResponse;
            }
            iotServerResponse = queryDeviceDetail2Tcb(productKey, deviceName);
            return iotServerResponse;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }

    /**
     * Posts to /device/vision/stream/stop with stream type 1. The parsed body is returned as it
     * is, whether or not its code is 200.
     */
    public IotServerResponse stopStreaming2Tcb(String productKey, String deviceName) {
        IoTApiRequest request = new IoTApiRequest();
        request.setApiVer("0.1.6");
        request.putParam("productKey", productKey);
        request.putParam("deviceName", deviceName);
        request.putParam("streamType", 1);
        try {
            ApiResponse response = syncApiClient.postBody(aliyunTcbProperty.getHost(), "/device/vision/stream/stop", request);
            String body = new String(response.getBody());
            log.info("tcb 设备:<{}>,停止直播:{}", deviceName, body);
            IotServerResponse iotServerResponse = JSONUtil.toBean(body, IotServerResponse.class);
            if (iotServerResponse.getCode() == 200) {
                return iotServerResponse;
            }
            return iotServerResponse;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IotServerResponse.fail("系统异常");
    }
}
