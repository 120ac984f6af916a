// Stand-in for the Aliyun IoT living-link (TCB) API gateway (reached through api.tcb.host): devices
// are created with an iotId and a secret minted from their name and looked up again; service
// calls, property settings and stream stops are acknowledged and stream queries answered with the
// device's stream address, as the platform does ({id, code, message, data}).
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

@Component
public class TcbHandler implements PlatformHandler {

    /** productKey/deviceName to the device {iotId, productKey, name, deviceSecret}. */
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/tcb";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject request = call.json();
        JSONObject params = request.getJSONObject("params");
        String productKey = params.getString("productKey");
        String deviceName = params.getString("deviceName");
        String device = productKey + "/" + deviceName;
        switch (call.getPath()) {
            case "/cloud/device/create":
                return answer(request, 200, "success", devices.computeIfAbsent(device, k -> mint(productKey, deviceName)));
            case "/device/get":
                Map<String, Object> found = devices.get(device);
                if (found == null) {
                    return answer(request, 6100, "device not found", null);
                }
                return answer(request, 200, "success", new JSONObject().fluentPut("deviceDTO", found));
            case "/device/service/invoke":
            case "/device/property/set":
            case "/device/vision/stream/stop":
                return answer(request, 200, "success", null);
            case "/device/vision/stream/query":
                String path = "rtmp://127.0.0.1/live/" + productKey + "/" + deviceName + "_" + params.get("streamType");
                return answer(request, 200, "success", new JSONObject().fluentPut("path", path));
            default:
                return StubReply.status(404, "no api at " + call.getPath());
        }
    }

    private static Map<String, Object> mint(String productKey, String deviceName) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("iotId", DigestUtils.md5DigestAsHex((productKey + "/" + deviceName).getBytes(StandardCharsets.UTF_8)));
        device.put("productKey", productKey);
        device.put("name", deviceName);
        device.put("deviceSecret", DigestUtils.md5DigestAsHex(("secret/" + deviceName).getBytes(StandardCharsets.UTF_8)));
        return device;
    }

    private static StubReply answer(JSONObject request, int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", request.getString("id"));
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return StubReply.json(body);
    }
}
