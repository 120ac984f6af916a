/*
 * Posts signed device-triple requests and checks both the answer and the device-create call
 * recorded at the cloud device path. The request helper signs pid, timestamp, MAC and type with
 * SignTools.getMySign. The triple helper sends a request with the iot key. assertTriple matches
 * the answer's product key and device name against the create call for that MAC.
 */
package com.ellerix.api.controller.iot;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.commonbase.SignTools;

import org.junit.jupiter.api.Test;

class IotDeviceReportControllerTest extends ApiTest {

    @Test
    void robotLcdAndCameraGetTheirTripleUnderTheirProduct() throws Exception {
        assertTriple(triple("A1B2C3D4E5F60001", 1), "tcb-robot", "A1B2C3D4E5F60001");
        assertTriple(triple("A1B2C3D4E5F60002", 2), "tcb-lcd", "A1B2C3D4E5F60002");
        assertTriple(triple("A1B2C3D4E5F60003", 3), "tcb-camera", "A1B2C3D4E5F60003");
        // Type 1 or no type gives tcb-robot, type 2 gives tcb-lcd and type 3 gives tcb-camera.
        assertTriple(triple("A1B2C3D4E5F60004", null), "tcb-robot", "A1B2C3D4E5F60004");
    }

    @Test
    void badSignUnknownPartyOrUnknownTypeAreRefused() throws Exception {
        Map<String, Object> request = request("A10F552B4BD51165", 3, "iot-secret-0001");
        request.put("sign", "0" + request.get("sign"));
        // Refused requests must create no device, so the create count is taken first.
        int creates = platforms.calls("/tcb/cloud/device/create").size();

        JSONObject bad = postJson("/iot/deviceTriple", request);
        assertThat(bad.getString("code")).isEqualTo("401");
        assertThat(bad.getString("msg")).isNotEmpty();
        request = request("A10F552B4BD51165", 3, "other-secret");
        request.put("pid", "nobody");
        assertThat(postJson("/iot/deviceTriple", request).getString("code")).isEqualTo("401");
        // This request is still signed with the wrong key for pid nobody, yet it answers 400, so
        // missing fields are checked before the sign.
        request.remove("deviceMac");
        assertThat(postJson("/iot/deviceTriple", request).getString("code")).isEqualTo("400");
        assertThat(platforms.calls("/tcb/cloud/device/create")).hasSize(creates);
        // Type 9 passes the sign and field checks but is answered 参数异常.
        assertThat(triple("A10F552B4BD51165", 9).getString("msg")).isEqualTo("参数异常");
    }

    private JSONObject triple(String mac, Integer type) throws Exception {
        return postJson("/iot/deviceTriple", request(mac, type, "iot-secret-0001"));
    }

    private void assertTriple(JSONObject answer, String productKey, String mac) {
        assertThat(answer.getString("code")).isEqualTo("200");
        JSONObject data = answer.getJSONObject("data");
        assertThat(data.getString("productKey")).isEqualTo(productKey);
        assertThat(data.getString("deviceName")).isEqualTo(mac);
        assertThat(data.getString("iotId")).isNotEmpty();
        assertThat(data.getString("deviceSecret")).hasSize(40);
        // The create call is searched for by MAC among all recorded calls, so calls from other
        // tests do not matter.
        JSONObject created = platforms.calls("/tcb/cloud/device/create").stream().map(c -> c.json().getJSONObject("params"))
                .filter(p -> mac.equals(p.getString("deviceName"))).findFirst().get();
        assertThat(created.getString("productKey")).isEqualTo(productKey);
    }

    private static Map<String, Object> request(String mac, Integer type, String key) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("pid", "iot");
        // The timestamp is in seconds and taken when the request is built.
        request.put("timestamp", System.currentTimeMillis() / 1000);
        request.put("deviceMac", mac);
        request.put("deviceType", type);
        // The sign is computed over the fields put so far, before the sign entry itself is added,
        // and the LinkedHashMap keeps them in insertion order.
        request.put("sign", SignTools.getMySign(request, key));
        return request;
    }
}
