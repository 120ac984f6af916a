/*
 * Calls each developer test endpoint through the ApiTest base and checks its answer together with
 * the side effect it must leave. Requests sent to the platforms are read back through lastCall.
 * Arguments of named service methods are read through lastArg. Parked cars and payments are read
 * through store. The injected OSS service, Hangzhou handler and Redis helper set up or read the
 * state that a test compares against.
 */
package com.ellerix.api.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.OssService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.datacenter.api.request.OrderEnterRequest;
import com.ellerix.stub.platform.HangZhouPlatformHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The developer endpoints with their hard-coded test values.
 */
class TestControllerTest extends ApiTest {

    @Autowired
    private OssService ossService;

    /**
     * Decodes the bodies recorded at the Hangzhou platform paths for told.
     */
    @Autowired
    private HangZhouPlatformHandler hangZhou;

    /**
     * Reads the cached invoice token and removes the free-space key after the Redis listing test.
     */
    @Autowired
    private RedisUtils redisUtils;

    @Test
    void validateListsTheParksOfTheTestThirdParty() throws Exception {
        // The endpoint answers a JSON array of parks.
        JSONArray parks = JSON.parseArray(getText("/validate"));

        // containsExactly also pins the order, so the array must hold park 142 and then park 1552,
        // with nothing else.
        assertThat(parks).extracting(p -> ((JSONObject) p).getLong("parkId")).containsExactly(142L, 1552L);
        assertThat(parks.getJSONObject(0).getString("name")).isEqualTo("开发测试三方");
    }

    @Test
    void iotAndRobotEndpointsReachTheIotStandIns() throws Exception {
        assertThat(JSON.parseObject(getText("/iot/robot/hint")).getInteger("code")).isEqualTo(200);
        // The body is checked as serialized text, only for the service name and the fixed device
        // identifier, not by walking its structure.
        assertThat(lastCall("/tcb/device/service/invoke").json().toJSONString()).contains("\"serviceName\":\"hint\"", "32AEC7276A6CD0C8");
        getText("/iot/robot/show");
        assertThat(lastCall("/tcb/device/service/invoke").json().toJSONString()).contains("show_pay_info", "qrCodeUrl");
        assertThat(JSON.parseObject(getText("/iot/create")).getJSONObject("data").getString("deviceName")).isEqualTo("test10001");
        assertThat(lastCall("/tcb/cloud/device/create").json().toJSONString()).contains("test10001");

        // Each pair is an endpoint and the thing-service identifier it must send. Only the last
        // recorded call is read, so each check has to follow its own request before the next one
        // is made.
        String[][] services = {{"/iot/hint", "hint"}, {"/iot/stop", "StopPushStreaming"}, {"/iot/trigger", "TriggerPicCapture"},
            {"/iot/open", "remote_switch"}, {"/iot/rules", "channel_rules"}, {"/iot/enter", "car_enter_resp"},
            {"/iot/sync/enter", "enter_sync"}, {"/iot/sync/exit", "exit_sync"}, {"/iot/sync/led", "ledsound_config"}};
        for (String[] service : services) {
            getText(service[0]);
            assertThat(lastCall("/aliyun-iot").params()).containsEntry("Action", "InvokeThingService").containsEntry("Identifier", service[1]);
        }
        // This endpoint answers the text false, yet it still sends SetDeviceProperty for device
        // lv_test, and both are asserted.
        assertThat(getText("/iot/lv")).isEqualTo("false");
        assertThat(lastCall("/aliyun-iot").params()).containsEntry("Action", "SetDeviceProperty").containsEntry("DeviceName", "lv_test");
    }

    /** No invoice issued through the Ali platform has a buyer title with 北京: the search finds none, which is an error (500). */
    @Test
    void invoiceSandboxEndpointsReachTheInvoicePlatforms() throws Exception {
        assertThat(JSON.parseObject(getText("/ali/invoice/s")).getString("code")).isEqualTo("500");
        // The failed title search is still recorded at queryTitleInfo, with 北京 as the enterprise
        // name.
        assertThat(lastCall("/ali-invoice").getPath()).isEqualTo("/invoice/queryTitleInfo");
        assertThat(lastCall("/ali-invoice").params()).containsEntry("enterpriseName", "北京");
        assertThat(getText("/ali/invoice/auth")).isEqualTo("ok");
        assertThat(lastCall("/ali-invoice").getPath()).isEqualTo("/invoice/authWechatCard");
        // The token endpoint must answer exactly what is cached under BW_TOKEN_PRE plus the app
        // key, so Redis is read after the call.
        assertThat(getText("/bw/getToken")).isEqualTo(redisUtils.get("BW_TOKEN_PRE:baiwang-open-0001"));
        assertThat(JSON.parseObject(getText("/bw/invoice")).getString("code")).isEqualTo("200");
        assertThat(lastCall("/golden").getPath()).isEqualTo("/invoice/blue");
    }

    @Test
    void reservationAndTrafficReachTheDataCentre() throws Exception {
        // One map is posted twice, first with isFree "1" and then without it. The plate changes
        // between the two posts so the two orderEnter arguments can be told apart.
        Map<String, Object> reservation = new HashMap<>();
        reservation.put("parkCode", "P1553135088");
        reservation.put("plateNum", "京R00001");
        reservation.put("startTime", 1700000000L);
        reservation.put("endTime", 1700003600L);
        reservation.put("isAllowManyTimes", 0);
        reservation.put("isFree", "1");
        assertThat(postJson("/order/enter", reservation).getString("code")).isEqualTo("200");
        assertThat(((OrderEnterRequest) lastArg("OrderEnterService", "orderEnter")).getPlateNum()).isEqualTo("京R00001");
        reservation.remove("isFree");
        reservation.put("plateNum", "京R00002");
        assertThat(postJson("/order/enter", reservation).getString("code")).isEqualTo("200");
        assertThat(((OrderEnterRequest) lastArg("OrderEnterService", "orderEnter")).getPlateNum()).isEqualTo("京R00002");

        // Without parkCode the car is recorded in park 142. The park code P1552 puts it in park
        // 1552, and the inPark checks confirm each entry.
        assertThat(JSON.parseObject(getText("/temp/enter", "plateNum", "京T00001")).getString("code")).isEqualTo("200");
        assertThat(JSON.parseObject(getText("/temp/enter2", "plateNum", "京T00002", "parkCode", "P1552")).getString("code")).isEqualTo("200");
        assertThat(store.inPark("京T00001", 142L)).isPresent();
        assertThat(store.inPark("京T00002", 1552L)).isPresent();

        assertThat(JSON.parseObject(getText("/temp/exit", "plateNum", "京T00001")).getString("code")).isEqualTo("200");
        assertThat(store.inPark("京T00001", 142L)).isEmpty();
        assertThat(JSON.parseObject(getText("/temp/exit2", "plateNum", "京T00002", "parkCode", "P1552")).getString("code")).isEqualTo("200");
        assertThat(store.inPark("京T00002", 1552L)).isEmpty();
        // Exiting a plate that never entered answers 404.
        assertThat(JSON.parseObject(getText("/temp/exit2", "plateNum", "京X99999", "parkCode", "P1553135088")).getString("code")).isEqualTo("404");
    }

    @Test
    void mockNotifyPayPaysForACarInThePark() throws Exception {
        JSONObject answer = JSON.parseObject(getText("/mock/notifyPay", "parkCode", "P1553135088", "plateNum", "京A12345"));

        assertThat(answer.getString("code")).isEqualTo("200");
        // The payment is found by order number P15531350881001 together with a pay status of 2.
        Optional<OrderPay> paid = store.getPayments().stream()
            .filter(p -> "P15531350881001".equals(p.getOrderNum()) && Integer.valueOf(2).equals(p.getPayStatus())).findFirst();
        assertThat(paid).isPresent();
    }

    @Test
    void redisListsTheFreeSpaceKeys() throws Exception {
        // The finally block removes the key whether or not the assertion passes. The listing shows
        // the key with the api_ prefix, while remove is given the key without it.
        try {
            assertThat(JSON.parseArray(getText("/redis"))).contains("api_HD_FREE_PRE:1233");
        } finally {
            redisUtils.remove("HD_FREE_PRE:1233");
        }
    }

    @Test
    void ossPathAndImageUrlOfAStoredObject() throws Exception {
        // The object is uploaded first so that /getOssPath can return its text and /getOssImgPath
        // can return a URL under the bucket path. The Signature= part shows the URL is signed.
        ossService.uploadFileStream("invoice pdf text".getBytes(StandardCharsets.UTF_8), "test/dev/a.txt");

        assertThat(getText("/getOssPath", "path", "test/dev/a.txt")).isEqualTo("invoice pdf text");
        assertThat(getText("/getOssImgPath", "path", "test/dev/a.txt")).contains("/api-bucket/test/dev/a.txt", "Signature=");
    }

    /** The last two reach no platform path on a day without failed uploads: they only read and mark the history. */
    @Test
    void smartCityEndpointsReachTheHangzhouPlatform() throws Exception {
        // One fixed date is used throughout so that the record, UID download, upload check and
        // fail report all refer to the same day.
        String date = "2026-01-02";
        String ok = "ObjectResponse{code='200'";
        assertThat(getText("/smartCity/testUploadHeartbeat")).startsWith(ok);
        assertThat(told("uploadHeartbeat")).containsEntry("parkingCode", "HZP0001");
        // Counts go in as query strings, and told must show them as numbers, for example arriveNum
        // 1 and payTotal 500.
        assertThat(getText("/smartCity/testCheckRecord", "parkCode", "HZ001", "checkDate", date, "arriveNum", "1", "leaveNum", "1",
                "photoNum", "2", "payNum", "1", "payTotal", "500")).startsWith(ok).contains("accountMark=3, photoMark=2");
        assertThat(told("uploadCheckRecord")).containsEntry("parkingCode", "HZ001").containsEntry("checkDate", date)
                .containsEntry("arriveNum", 1).containsEntry("payTotal", 500);
        // Without parkCode, testCheck reports for HZP0001, the same parking code the heartbeat
        // used.
        assertThat(getText("/smartCity/testCheck", "checkDate", date)).startsWith(ok);
        assertThat(told("uploadCheckRecord")).containsEntry("parkingCode", "HZP0001").containsEntry("checkDate", date);
        assertThat(getText("/smartCity/testdownUID", "type", "0", "checkDate", date, "parkCode", "HZ001")).startsWith(ok).contains("result=[]");
        assertThat(told("downUID")).containsEntry("parkingCode", "HZ001").containsEntry("accountDate", date).containsEntry("type", 0);
        assertThat(getText("/smartCity/testUploadCheck", "type", "0", "checkDate", date, "parkCode", "HZ001")).startsWith(ok);
        assertThat(getText("/smartCity/checkFailDataReport", "checkDate", date)).startsWith(ok);
    }

    /** What the last call at the Hangzhou path carried. */
    private JSONObject told(String path) throws Exception {
        // Appends the path to the v2 cp prefix and returns the data field of the decoded body.
        return hangZhou.decode(lastCall("/hangzhou/api/v2/cp/" + path)).getJSONObject("data");
    }

    /** SuZhouCityHandle keeps PushHandle's parkPush, which sends nothing: no platform path could show it, the answer is all. */
    @Test
    void suzhouParkPushIsANoOp() throws Exception {
        assertThat(getText("/suzhoupark")).isEqualTo("===");
    }
}
