/*
 * Hands platform messages straight to RocketMqEventListener.consume as an ONS Message, without
 * going through a broker, and checks the Action returned. A DEVICE_EVENT_CHANGED message names its
 * event in eventCode; it is expected to reach the centre and be answered through the gateway's
 * "/tcb/device/service/invoke" call. A DEVICE_STATUS_CHANGED message goes to both the device and
 * robot services. Park lookup again depends on the Redis entry that maps device name to park code.
 */
package com.ellerix.api.service.iot.mq;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.ellerix.api.ApiTest;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.datacenter.api.request.p2c.HeartbeatRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Device messages of the living-link platform delivered as the ONS client delivers them: the
 * subscribed listener's consume with the message of the topic.
 */
class RocketMqEventListenerTest extends ApiTest {

    @Autowired
    private RocketMqEventListener listener;
    @Autowired
    private RedisUtils redisUtils;

    @Test
    void cameraEventReachesTheCentreAndIsAnsweredThroughTheGateway() {
        String mid = "m-" + UUID.randomUUID();
        // Without this entry the device would have no park for the heartbeat.
        redisUtils.set("CAM1422", "P1553135088");
        JSONObject value = new JSONObject().fluentPut("messageId", mid).fluentPut("deviceTime", "1700000000123");

        Action action = consume(new JSONObject().fluentPut("messageType", "DEVICE_EVENT_CHANGED").fluentPut("productKey", "tcb-camera")
            .fluentPut("deviceName", "CAM1422").fluentPut("iotId", "iot-CAM1422").fluentPut("eventCode", "heartbeat")
            .fluentPut("time", System.currentTimeMillis()).fluentPut("value", value));

        assertThat(action).isEqualTo(Action.CommitMessage);
        P2cBaseRequest<?> beat = (P2cBaseRequest<?>) lastArg("AliIoTDeviceService", "heartbeat");
        assertThat(beat.getMessageId()).isEqualTo(mid);
        assertThat(((HeartbeatRequest) beat.getBizContent()).getDeviceTime()).isEqualTo(1700000000L);
        // The gateway call is picked by the messageId inside params.attributes, and get() fails
        // the test if none matches.
        JSONObject params = platforms.calls("/tcb/device/service/invoke").stream().map(c -> c.json().getJSONObject("params"))
            .filter(p -> mid.equals(p.getJSONObject("attributes").getString("messageId"))).findFirst().get();
        assertThat(params.getString("serviceName")).isEqualTo("heartbeat_resp");
        assertThat(params.getString("productKey")).isEqualTo("tcb-camera");
        assertThat(params.getString("deviceName")).isEqualTo("CAM1422");
        // Handling the event records the device's product key under "PRO:" and its message source
        // under "SOURCE_MQ:", whose value is expected to be 2.
        assertThat(redisUtils.get("PRO:CAM1422")).isEqualTo("tcb-camera");
        assertThat(redisUtils.get("SOURCE_MQ:CAM1422")).isEqualTo(2);
    }

    @Test
    void lcdStatusChangeReachesBothCameraAndRobotServices() {
        long time = System.currentTimeMillis();
        // The status object carries the time and the new value; this message has no messageId.
        Action action = consume(new JSONObject().fluentPut("messageType", "DEVICE_STATUS_CHANGED").fluentPut("productKey", "tcb-lcd")
            .fluentPut("deviceName", "LCD01").fluentPut("status", new JSONObject().fluentPut("time", time).fluentPut("value", 1)));

        assertThat(action).isEqualTo(Action.CommitMessage);
        // Both services receive device name, time and value in that order.
        assertThat(calls("AliIoTDeviceService", "deviceStatus")).anyMatch(c -> c.getArgs().equals(Arrays.asList("LCD01", time, 1)));
        assertThat(calls("AliIoTRobotService", "deviceStatus")).anyMatch(c -> c.getArgs().equals(Arrays.asList("LCD01", time, 1)));
    }

    private Action consume(JSONObject body) {
        // The topic "stub_tcb_device" and tag "*" are fixed, and the ConsumeContext is null, so
        // consume must not need it.
        return listener.consume(new Message("stub_tcb_device", "*", body.toJSONString().getBytes(StandardCharsets.UTF_8)), null);
    }
}
