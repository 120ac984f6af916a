/*
 * Publishes thing events over AMQP through a Qpid JMS client to the queue the listener reads, then
 * waits on two stubs. One records the data-centre calls under AliIoTDeviceService and
 * AliIoTRobotService, and the other records the IoT OpenAPI calls that carry the answer back to
 * the device. Every lookup is matched by messageId, so entries left behind by other tests are
 * never picked up. Across the tests, millisecond times sent by the device reach the centre in
 * seconds, for example '1700000000123' becomes 1700000000. The device's park is expected in the
 * centre calls, and it comes from the Redis entry that maps device name to park code.
 */
package com.ellerix.api.service.iot.amqp;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.AliyunIotRpcService;
import com.ellerix.api.ApiTest;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.request.iot.camera.IotHintRequest;
import com.ellerix.cloudcenter.api.request.CarEnterRequest;
import com.ellerix.cloudcenter.api.request.CarExitRequest;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.datacenter.api.request.p2c.AckRequest;
import com.ellerix.datacenter.api.request.p2c.HeartbeatRequest;
import com.ellerix.datacenter.api.request.p2c.ImageResultRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.request.p2c.RegisterDeviceRequest;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.domain.request.p2c.CompleteOrderRequest;
import com.ellerix.datacenter.domain.request.p2c.RemoteCloseRequest;
import com.ellerix.stub.platform.StubCall;

import org.apache.qpid.jms.JmsConnectionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Camera and robot events published to the IoT platform's AMQP subscription queue, as the platform
 * forwards a device's thing event: a BytesMessage of {productKey, deviceName, iotId, identifier, time,
 * value} with the message topic as property.
 */
class AmqpEventListenerTest extends ApiTest {

    /**
     * Default product key for camera events; the robot test passes its own.
     */
    private static final String CAMERA = "iot-camera";
    private static final String DN = "CAM1421";
    private static final String PARK = "P1553135088";

    /**
     * Same broker URL the application's listener uses, so messages sent here reach it.
     */
    @Value("${api.iot.amqp-url}")
    private String amqpUrl;
    @Autowired
    private RedisUtils redisUtils;
    @Autowired
    private AliyunIotRpcService rpc;

    @BeforeEach
    void registered() {
        // Runs before each test, so even tests that remove the entry start from a registered
        // device.
        redisUtils.set(DN, PARK);
    }

    @Test
    void registrationIsPassedToTheCentreAndAnsweredWithThePark() throws Exception {
        // Registration starts unregistered, so the final check proves the centre's answer stored
        // the park again.
        redisUtils.remove(DN);
        String mid = publish(DN, "device_register", "{parkCode:'P1553135088',timestamp:'1700000000123'}");

        JSONObject reply = reply(DN, "device_register_resp", mid);
        CentreStore.Call call = centre("registerDevice", mid);
        // The timestamp is a string in milliseconds and arrives as seconds.
        assertThat(((RegisterDeviceRequest) request(call).getBizContent()).getTimestamp()).isEqualTo(1700000000L);
        // The centre receives the park code before the device name.
        assertThat(call.getArgs()).containsSubsequence(PARK, DN);
        assertThat(reply.getInteger("code")).isEqualTo(200);
        assertThat(reply.getJSONObject("data").getString("parkCode")).isEqualTo(PARK);
        assertThat(reply.getJSONObject("data").getInteger("enexType")).isEqualTo(1);
        assertThat(redisUtils.get(DN)).isEqualTo(PARK);
    }

    @Test
    void unknownDeviceGetsTheCentresRefusalAndNoPark() throws Exception {
        // A device name the centre stub does not know; the reply carries code 404, no data, and no
        // Redis entry is written.
        String dn = "CAM-UNKNOWN-AMQP";
        redisUtils.remove(dn);
        String mid = publish(dn, "device_register", "{parkCode:'P1553135088',timestamp:'1700000000123'}");

        JSONObject reply = reply(dn, "device_register_resp", mid);
        assertThat(reply.getInteger("code")).isEqualTo(404);
        assertThat(reply.get("data")).isNull();
        assertThat(redisUtils.get(dn)).isNull();
    }

    @Test
    void heartbeatIsAnsweredWithTheCloudTimeAndTheDeviceTakesDownCommands() throws Exception {
        // The device's "PRO:" entry is cleared before the heartbeat, and the later downHint to the
        // same device relies on whatever the heartbeat leaves behind.
        redisUtils.remove("PRO:" + DN);
        String mid = publish(DN, "heartbeat", "{deviceTime:'1700000000123'}");

        JSONObject reply = reply(DN, "heartbeat_resp", mid);
        CentreStore.Call call = centre("heartbeat", mid);
        assertThat(((HeartbeatRequest) request(call).getBizContent()).getDeviceTime()).isEqualTo(1700000000L);
        // The second argument of the heartbeat call is the park code.
        assertThat(call.getArgs().get(1)).isEqualTo(PARK);
        // cloudTime is in milliseconds, unlike the device times sent to the centre.
        assertThat(reply.getJSONObject("data").getLong("cloudTime")).isGreaterThan(1_700_000_000_000L);

        IotHintRequest hint = new IotHintRequest();
        hint.setMessageId("m-" + UUID.randomUUID());
        hint.setShow("一路平安");
        // downHint reports success as the string "200", and the hint itself is found as a "hint"
        // service call carrying the same messageId.
        assertThat(rpc.downHint(hint, DN).getCode()).isEqualTo("200");
        assertThat(reply(DN, "hint", hint.getMessageId()).getString("show")).isEqualTo("一路平安");
    }

    @Test
    void enteringCarIsLetInWithItsOrder() throws Exception {
        String mid = publish(DN, "car_enter", "{plateNum:'京A12345',enterTime:'1700000000123',recordType:0,plateColor:'1',type:1,carType:1}");

        JSONObject data = reply(DN, "car_enter_resp", mid).getJSONObject("data");
        CarEnterRequest car = (CarEnterRequest) request(centre("enter", mid)).getBizContent();
        assertThat(car.getPlateNum()).isEqualTo("京A12345");
        assertThat(car.getEnterTime()).isEqualTo(1700000000L);
        // recordType is sent as 0 and the centre request's property is expected to be 0 too.
        assertThat(car.getProperty()).isEqualTo(0);
        assertThat(data.getString("orderNum")).isNotEmpty();
        // The display text is the plate followed by the greeting.
        assertThat(data.getString("show")).isEqualTo("京A12345 欢迎光临");
    }

    @Test
    void exitingCarIsAnsweredWithTheOrderItEnteredWith() throws Exception {
        String plate = "京B70001";
        // Entry is one minute ago and exit is 30 s after entry, both in milliseconds, so the exit
        // lies in the past as well.
        long enterTime = System.currentTimeMillis() - 60_000;
        String entered = publish(DN, "car_enter", "{plateNum:'" + plate + "',enterTime:'" + enterTime + "',recordType:0,type:1,carType:1}");
        // The order number comes from the enter reply, and the exit reply must return the same
        // one.
        String orderNum = reply(DN, "car_enter_resp", entered).getJSONObject("data").getString("orderNum");

        String mid = publish(DN, "car_exit", "{plateNum:'" + plate + "',exitTime:'" + (enterTime + 30_000) + "',recordType:0,paidAmount:'0'}");

        JSONObject data = reply(DN, "car_exit_resp", mid).getJSONObject("data");
        // Integer division drops the milliseconds, matching how the listener is expected to
        // convert.
        assertThat(((CarExitRequest) request(centre("exit", mid)).getBizContent()).getExitTime()).isEqualTo((enterTime + 30_000) / 1000);
        assertThat(data.getString("orderNum")).isEqualTo(orderNum);
        assertThat(data.getString("show")).startsWith(plate);
    }

    @Test
    void completedOrdersArePassedOnInSeconds() throws Exception {
        // Unlike the other events, bizContent is an array and its times are numbers, not strings;
        // 1700003600123 still becomes 1700003600.
        String mid = publish(DN, "complete_order", "{bizContent:[{orderNum:'O-DONE',plateNum:'京A12345',enterTime:1700000000123,exitTime:1700003600123}]}");

        JSONObject reply = reply(DN, "complete_order_resp", mid);
        @SuppressWarnings("unchecked")
        CompleteOrderRequest order = ((List<CompleteOrderRequest>) request(centre("completeOrder", mid)).getBizContent()).get(0);
        assertThat(order.getOrderNum()).isEqualTo("O-DONE");
        assertThat(order.getEnterTime()).isEqualTo(1700000000L);
        assertThat(order.getExitTime()).isEqualTo(1700003600L);
        assertThat(reply.getInteger("code")).isEqualTo(200);
    }

    @Test
    void ackReachesTheCentre() throws Exception {
        String mid = publish(DN, "ack", "{result:0}");

        CentreStore.Call call = centre("ack", mid);
        assertThat(((AckRequest) request(call).getBizContent()).getResult()).isEqualTo(0);
        // As with registration, the park code comes before the device name in the ack call.
        assertThat(call.getArgs()).containsSubsequence(PARK, DN);
    }

    @ParameterizedTest
    @CsvSource({"remote_enter, remoteEnter", "remote_exit, remoteExit"})
    void remoteEntryAndExitAreAnswered(String identifier, String method) throws Exception {
        String mid = publish(DN, identifier, "{plateNum:'京A12345',openTime:'1700000000123'}");

        assertThat(reply(DN, identifier + "_resp", mid).getInteger("code")).isEqualTo(200);
        // Converting to JSON lets one check serve both request classes, which differ by method.
        JSONObject open = (JSONObject) JSON.toJSON(request(centre(method, mid)).getBizContent());
        assertThat(open.getString("plateNum")).isEqualTo("京A12345");
        assertThat(open.getLong("openTime")).isEqualTo(1700000000L);
    }

    @Test
    void remoteCloseIsAnswered() throws Exception {
        String mid = publish(DN, "remote_close", "{closeTime:'1700000000123',closeType:1}");

        assertThat(reply(DN, "remote_close_resp", mid).getInteger("code")).isEqualTo(200);
        RemoteCloseRequest close = (RemoteCloseRequest) request(centre("remoteClose", mid)).getBizContent();
        assertThat(close.getCloseTime()).isEqualTo(1700000000L);
        assertThat(close.getCloseType()).isEqualTo(1);
    }

    @Test
    void uploadResultReachesTheCentre() throws Exception {
        String mid = publish(DN, "upload_file_result", "{fileName:'enter.jpg',result:1}");

        ImageResultRequest result = (ImageResultRequest) request(centre("imageResultReport", mid)).getBizContent();
        assertThat(result.getFileName()).isEqualTo("enter.jpg");
        assertThat(result.getResult()).isEqualTo(1);
    }

    @Test
    void devicesAnswerToADownCommandReachesDealResponse() throws Exception {
        // An identifier ending in "_resp" is a device's answer to a down command, so it gets no
        // reply and is routed to dealResponse.
        String mid = publish(DN, "remote_switch_resp", "{code:200,msg:'ok',data:{switchType:1}}");

        // dealResponse's first argument is the response itself, so matching uses its messageId
        // rather than request().
        CentreStore.Call call = await(() -> calls("AliIoTDeviceService", "dealResponse").stream()
            .filter(c -> mid.equals(((P2cBaseResponse<?>) c.getArgs().get(0)).getMessageId())).findFirst().orElse(null));
        P2cBaseResponse<?> answer = (P2cBaseResponse<?>) call.getArgs().get(0);
        // The cmd the centre sees has "_service" inserted before "_resp".
        assertThat(answer.getCmd()).isEqualTo("remote_switch_service_resp");
        assertThat(answer.getCode()).isEqualTo(200);
        assertThat(call.getArgs()).containsExactly(answer, PARK, DN, 1);
    }

    @Test
    void robotEventIsAnsweredWithTheRobotServicesResult() throws Exception {
        // A robot device under its own product key; it has no Redis park entry.
        String mid = publish("iot-robot", "ROBOT01", "pay_query", "{plateNum:'京A12345'}");

        JSONObject reply = reply("iot-robot", "ROBOT01", "pay_query_resp", mid);
        assertThat(reply.getInteger("code")).isEqualTo(200);
        // eventReport gets the event body first, whose text must contain the messageId, followed
        // by identifier and device name.
        assertThat(calls("AliIoTRobotService", "eventReport")).anyMatch(c -> c.getArgs().get(0).toString().contains(mid)
            && c.getArgs().subList(1, 3).equals(Arrays.asList("pay_query", "ROBOT01")));
    }

    @Test
    void repeatedMessageIsDropped() throws Exception {
        // The second publish reuses the first messageId through the value, so it is a duplicate of
        // the first.
        String mid = publish(DN, "ack", "{result:0}");
        publish(DN, "ack", "{messageId:'" + mid + "',result:0}");
        String next = publish(DN, "ack", "{result:1}");

        // Waiting for the third, distinct ack relies on in-order consumption so the duplicate has
        // been handled before counting.
        centre("ack", next);
        assertThat(calls("AliIoTDeviceService", "ack")).filteredOn(c -> mid.equals(request(c).getMessageId())).hasSize(1);
    }

    private String publish(String dn, String identifier, String value) throws Exception {
        return publish(CAMERA, dn, identifier, value);
    }

    /** Publishes the event with a new messageId (unless the value has one) and gives that messageId. */
    private String publish(String productKey, String dn, String identifier, String value) throws Exception {
        JSONObject body = JSON.parseObject(value);
        // putIfAbsent lets a value bring its own messageId, which the duplicate test depends on.
        body.putIfAbsent("messageId", "m-" + UUID.randomUUID());
        // An ordered JSONObject keeps the fields in insertion order when serialized.
        JSONObject event = new JSONObject(true).fluentPut("productKey", productKey).fluentPut("deviceName", dn)
            .fluentPut("iotId", "iot-" + dn).fluentPut("identifier", identifier)
            .fluentPut("time", System.currentTimeMillis()).fluentPut("value", body);
        // Each publish opens and closes its own connection, and the session is non-transacted, so
        // the send is not held back by a commit.
        try (Connection connection = new JmsConnectionFactory(amqpUrl).createConnection()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            BytesMessage message = session.createBytesMessage();
            message.writeBytes(event.toJSONString().getBytes(StandardCharsets.UTF_8));
            // The topic follows the platform's event form,
            // "/productKey/deviceName/thing/event/identifier/post".
            message.setStringProperty("topic", "/" + productKey + "/" + dn + "/thing/event/" + identifier + "/post");
            session.createProducer(session.createQueue("default")).send(message);
        }
        return body.getString("messageId");
    }

    private JSONObject reply(String dn, String identifier, String messageId) {
        return reply(CAMERA, dn, identifier, messageId);
    }

    /** The Args of the thing service the device was answered with, once it reached the IoT OpenAPI. */
    private JSONObject reply(String productKey, String dn, String identifier, String messageId) {
        // The supplier returns null until an OpenAPI call with matching ProductKey, DeviceName and
        // Identifier carries Args whose messageId matches, and await is handed that supplier.
        return await(() -> platforms.calls("/aliyun-iot").stream().map(StubCall::params)
            .filter(p -> productKey.equals(p.get("ProductKey")) && dn.equals(p.get("DeviceName")) && identifier.equals(p.get("Identifier")))
            .map(p -> JSON.parseObject(p.get("Args"))).filter(args -> messageId.equals(args.getString("messageId")))
            .findFirst().orElse(null));
    }

    /** The data-centre call for the messageId, once it arrived. */
    private CentreStore.Call centre(String method, String messageId) {
        // Only AliIoTDeviceService calls of the given method are searched, matched by the
        // messageId of the request in their first argument.
        return await(() -> calls("AliIoTDeviceService", method).stream()
            .filter(c -> messageId.equals(request(c).getMessageId())).findFirst().orElse(null));
    }

    private static P2cBaseRequest<?> request(CentreStore.Call call) {
        // The cast assumes the first argument is a P2cBaseRequest and fails with
        // ClassCastException otherwise.
        return (P2cBaseRequest<?>) call.getArgs().get(0);
    }
}
