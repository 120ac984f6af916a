/*
 * Tests live streaming of cameras through AliLinkVisualService. The camera() helper prepares each
 * camera in Redis, and its source value decides whether calls go to LinkVisual and /aliyun-iot or
 * to TCB. Without a source, the push URL comes from LinkVisual's QueryLiveStreaming, keyed by the
 * iotId stored under "IOT_ID:<device>". With source 2 it comes from the TCB stream query. Starting
 * and stopping a stream and setting the frame rate are checked as device service or property calls
 * on /aliyun-iot. Two tests count recorded calls before and after to show that a platform was not
 * asked at all.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.AliLinkVisualService;
import com.ellerix.api.common.redis.RedisUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AliLinkVisualServiceImplTest extends ApiTest {

    @Autowired
    private AliLinkVisualService linkVisual;
    @Autowired
    private RedisUtils redisUtils;

    @Test
    void pushUrlComesFromLinkVisualByTheDevicesIotId() {
        camera("CAM-LV-1", null);
        // The iotId read from this key is what LinkVisual is queried with. The expected URL
        // carries the same iot-lv-1.
        redisUtils.set("IOT_ID:CAM-LV-1", "iot-lv-1");

        assertThat(linkVisual.getPushUrl("CAM-LV-1").getData()).isEqualTo("rtmp://127.0.0.1/live/iot-lv-1_0");
        assertThat(lastCall("/linkvisual").params()).containsEntry("Action", "QueryLiveStreaming")
                .containsEntry("IotId", "iot-lv-1").containsEntry("StreamType", "0");
    }

    @Test
    void pushUrlOfATcbDeviceComesFromTheTcbStreamQuery() {
        // Source 2 sends the query to TCB, so no IOT_ID entry is needed. Note the TCB request asks
        // for streamType 1, where the LinkVisual path asks for StreamType 0.
        camera("CAM-LV-2", 2);

        assertThat(linkVisual.getPushUrl("CAM-LV-2").getData()).isEqualTo("rtmp://127.0.0.1/live/pk-cam/CAM-LV-2_1");
        JSONObject params = lastCall("/tcb/device/vision/stream/query").json().getJSONObject("params");
        assertThat(params.getString("deviceName")).isEqualTo("CAM-LV-2");
        assertThat(params.getInteger("streamType")).isEqualTo(1);
    }

    /** A given pushUrl is used as it is, without asking LinkVisual. */
    @Test
    void startLivingAsksTheCameraToPushToTheGivenUrl() {
        camera("CAM-LV-3", null);
        // The call log is not cleared between tests, so the test compares counts taken before and
        // after rather than checking for an empty log.
        int queries = platforms.calls("/linkvisual").size();

        assertThat(linkVisual.startLiving("CAM-LV-3", "rtmp://127.0.0.1/live/given-3").getData()).isEqualTo("rtmp://127.0.0.1/live/given-3");

        assertThat(platforms.calls("/linkvisual")).hasSize(queries);
        Map<String, String> params = lastCall("/aliyun-iot").params();
        assertThat(params).containsEntry("Identifier", "StartPushStreaming").containsEntry("DeviceName", "CAM-LV-3");
        JSONObject args = JSON.parseObject(params.get("Args"));
        assertThat(args.getString("PushUrl")).isEqualTo("rtmp://127.0.0.1/live/given-3");
        // With a given URL, both StreamType and Scheme are sent as 0.
        assertThat(args.getInteger("StreamType")).isZero();
        assertThat(args.getInteger("Scheme")).isZero();
    }

    /** Without a pushUrl and with no stream address to be had (no iotId), the camera is not asked to push. */
    @Test
    void startLivingFailsWhenNoStreamAddressIsHad() {
        camera("CAM-LV-6", null);
        // Without an iotId, LinkVisual cannot be asked for an address. startLiving then answers
        // 500 instead of reaching the device.
        redisUtils.remove("IOT_ID:CAM-LV-6");
        // Counting /aliyun-iot calls first shows that no StartPushStreaming call was added on
        // failure.
        int invoked = platforms.calls("/aliyun-iot").size();

        assertThat(linkVisual.startLiving("CAM-LV-6", null).getCode()).isEqualTo("500");
        assertThat(platforms.calls("/aliyun-iot")).hasSize(invoked);
    }

    @Test
    void stopLivingAsksTheCameraToStopPushing() {
        camera("CAM-LV-5", null);

        assertThat(linkVisual.stopLiving("CAM-LV-5").getCode()).isEqualTo("200");

        Map<String, String> params = lastCall("/aliyun-iot").params();
        assertThat(params).containsEntry("Identifier", "StopPushStreaming").containsEntry("ProductKey", "pk-cam")
                .containsEntry("DeviceName", "CAM-LV-5");
        // StopPushStreaming carries StreamType 0 in its Args, the same stream that startLiving
        // starts.
        assertThat(JSON.parseObject(params.get("Args")).getInteger("StreamType")).isZero();
    }

    @Test
    void setFpsSetsTheStreamQualityProperty() {
        camera("CAM-LV-4", null);

        assertThat(linkVisual.setFps("CAM-LV-4", 1).getCode()).isEqualTo("200");

        Map<String, String> params = lastCall("/aliyun-iot").params();
        // Items is a JSON string that maps StreamVideoQuality to the fps argument, here 1.
        assertThat(params).containsEntry("Action", "SetDeviceProperty").containsEntry("ProductKey", "pk-cam")
                .containsEntry("Items", "{\"StreamVideoQuality\":1}");
    }

    /**
     * Every camera gets product key pk-cam. A non-null source is stored under SOURCE_MQ:<dn>,
     * while null removes any earlier entry so the default, non-TCB route applies.
     */
    private void camera(String dn, Integer source) {
        redisUtils.set("PRO:" + dn, "pk-cam");
        if (source == null) {
            redisUtils.remove("SOURCE_MQ:" + dn);
        } else {
            redisUtils.set("SOURCE_MQ:" + dn, source);
        }
    }
}
