// Stand-in for the Aliyun IoT platform's OpenAPI (RPC style, ?Action=..., reached through api.iot.domain):
// a platform that commands devices. Thing services are acknowledged as a device would (code 200 and
// the messageId sent); properties set are kept per device and answered back by
// QueryDevicePropertyStatus. Answers are in the SDK's JSON; a call without ProductKey is refused.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

@Component
public class AliyunIotHandler implements PlatformHandler {

    /** productKey/deviceName to the device's properties. */
    private final Map<String, Map<String, Object>> properties = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/aliyun-iot";
    }

    @Override
    public StubReply handle(StubCall call) {
        Map<String, String> params = call.params();
        String action = params.get("Action");
        String productKey = params.get("ProductKey");
        if (productKey == null || productKey.isEmpty()) {
            return error("iot.common.InvalidProductKey", "ProductKey is mandatory for this action.");
        }
        String device = productKey + "/" + params.get("DeviceName");
        Map<String, Object> data = new LinkedHashMap<>();
        switch (action) {
            // The stub answers at once with code 200 and no device involved, whereas Aliyun
            // forwards the call to the device and fails if the device is offline or does not
            // answer.
            case "InvokeThingService":
                Object args = JSON.parse(params.get("Args"));
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("code", 200);
                result.put("msg", "success");
                result.put("messageId", args instanceof JSONObject ? ((JSONObject) args).get("messageId") : null);
                data.put("Result", JSON.toJSONString(result));
                data.put("MessageId", UUID.randomUUID().toString());
                return answer("Data", data);
            case "SetDeviceProperty":
                properties.computeIfAbsent(device, k -> new ConcurrentHashMap<>()).putAll(JSON.parseObject(params.get("Items")));
                data.put("MessageId", UUID.randomUUID().toString());
                return answer("Data", data);
            case "QueryDevicePropertyStatus":
                List<Map<String, Object>> list = new ArrayList<>();
                properties.getOrDefault(device, new ConcurrentHashMap<>()).forEach((identifier, value) -> {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("Identifier", identifier);
                    info.put("Value", String.valueOf(value));
                    // Time is the moment of the query, whereas Aliyun gives the time the value was
                    // last reported.
                    info.put("Time", String.valueOf(System.currentTimeMillis()));
                    list.add(info);
                });
                data.put("List", new JSONObject().fluentPut("PropertyStatusInfo", list));
                return answer("Data", data);
            case "QueryDeviceDetail":
                data.put("IotId", DigestUtils.md5DigestAsHex(device.getBytes(StandardCharsets.UTF_8)));
                data.put("ProductKey", productKey);
                data.put("DeviceName", params.get("DeviceName"));
                // Status is fixed at ONLINE here, while Aliyun reports the device's real state,
                // such as OFFLINE.
                data.put("Status", "ONLINE");
                return answer("Data", data);
            case "Pub":
                return answer("MessageId", UUID.randomUUID().toString());
            default:
                return error("InvalidAction.NotFound", "Specified api is not found.");
        }
    }

    /** A success in the SDK's JSON: {RequestId, Success true, name: value}. */
    static StubReply answer(String name, Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("RequestId", UUID.randomUUID().toString());
        body.put("Success", true);
        body.put(name, value);
        return StubReply.json(body);
    }

    /** A failure in the SDK's JSON: {RequestId, Success false, Code, ErrorMessage}. */
    static StubReply error(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("RequestId", UUID.randomUUID().toString());
        body.put("Success", false);
        body.put("Code", code);
        body.put("ErrorMessage", message);
        return StubReply.json(body);
    }
}
