/*
 * Pushes through PushTest.send to the six part-2 platforms and decodes what each stub received.
 * Where a platform encrypts or wraps its body, the handler's own decode or message helper is used.
 * The enter, exit and picture helpers upload real picture objects through OssService, so pushes
 * that sign or fetch picture URLs find them. The payment helper adds settled payments straight to
 * the store. Several pushes run asynchronously, so tests wait with await. qianfang keeps a
 * free-space counter and a token in Redis per park, and the tests set or clear those keys before
 * counting.
 */
package com.ellerix.api.service.open.push;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.OssService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.stub.platform.HangZhouPlatformHandler;
import com.ellerix.stub.platform.HuiZhongPlatformHandler;
import com.ellerix.stub.platform.LinYiPlatformHandler;
import com.ellerix.stub.platform.OssHandler;
import com.ellerix.stub.platform.StubCall;
import com.ellerix.stub.platform.WuXiPlatformHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Pushes as the data centre sends them (SendService) to the six platforms of part 2; service types:
 * 1 enter, 2 exit, 3 pay, 5 park.
 */
class PushPart2Test extends PushTest {

    /**
     * The path prefix of the hangzhou upload endpoints. It is used both to filter recorded calls
     * and to compare their paths.
     */
    private static final String CP = "/api/v2/cp/";

    @Autowired
    private OssService ossService;

    @Autowired
    private OssHandler oss;

    @Autowired
    private RedisUtils redisUtils;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private HuiZhongPlatformHandler huiZhong;

    @Autowired
    private WuXiPlatformHandler wuXi;

    @Autowired
    private HangZhouPlatformHandler hangZhou;

    /** A car entering the park now, its entry picture in OSS under "push2/<plate>-in.jpg". */
    private OrderInfo enter(long parkId, String plate) {
        Park park = store.park(parkId).get();
        return store.enter(park, plate, "蓝色", 1, 1, null, store.channel(parkId, "IN01"), picture(plate + "-in"), null);
    }

    /** The car leaving ten minutes after it entered, having paid the total. */
    private void exit(OrderInfo order, String total) {
        // The car leaves 600 seconds after entry through OUT01, with total and paid both set to
        // the given amount and zero discount.
        store.exit(order, order.getEnterTime() + 600, store.channel(order.getParkId(), "OUT01"),
                picture(order.getPlateNum() + "-out"), total, total, "0.00");
    }

    private String picture(String name) {
        // The object's content is "jpeg " plus the name, so tests can compare the fetched bytes or
        // their Base64 form exactly.
        String key = "push2/" + name + ".jpg";
        ossService.uploadFileStream(("jpeg " + name).getBytes(StandardCharsets.UTF_8), key);
        return key;
    }

    @Test
    void fenMiaoTakesLanesCarsAndFreeSpacesSignedWithItsKey() {
        assertThat(send(142, 5, null, "fenmiao").getCode()).isEqualTo("200");
        StubCall lanes = lastCall("/fenmiao/uploadLaneMessage");
        // The sign header is the lowercase MD5 of the configured key followed by the park code.
        assertThat(lanes.getHeaders().get("sign")).isEqualTo(MD5encryptTool.getMD5("fenmiao-key-0001P1553135088").toLowerCase());
        assertThat(lanes.json().getJSONArray("data").toJavaList(JSONObject.class))
                .extracting(l -> l.getString("lane_id")).containsExactly("IN01", "OUT01");

        OrderInfo order = enter(142, "京F30001");
        assertThat(send(142, 1, order.getId(), "fenmiao").getCode()).isEqualTo("200");
        JSONObject in = lastCall("/fenmiao/uploadCarIn").json();
        assertThat(in.getString("plate_num")).isEqualTo("京F30001");
        assertThat(in.getString("record_id")).isEqualTo(order.getOrderNum());
        // The entry picture goes out as a signed OSS URL under push2/. The car-in also pushes
        // parkingSpace, whose total_count equals freeSpace(142).
        assertThat(in.getString("in_image")).contains("push2/").contains("Signature=");
        assertThat(lastCall("/fenmiao/parkingSpace").json().getInteger("total_count")).isEqualTo(freeSpace(142));

        exit(order, "12.50");
        assertThat(send(142, 2, order.getId(), "fenmiao").getCode()).isEqualTo("200");
        JSONObject out = lastCall("/fenmiao/uploadCarOut").json();
        // A total of "12.50" goes out as the double 12.5. An order id not in the store gives 408.
        assertThat(out.getDouble("charge")).isEqualTo(12.5);
        assertThat(out.getString("out_time")).isNotEmpty();
        assertThat(send(142, 2, 999999L, "fenmiao").getCode()).isEqualTo("408");
    }

    @Test
    void huiZhongTakesTheParkAndEntriesEncryptedAndSigned() throws Exception {
        assertThat(send(142, 5, null, "huizhong").getCode()).isEqualTo("200");
        // The park push body is encrypted, and decode recovers it. Latitude and longitude come out
        // as three-decimal strings, while accessKeyId stays readable in the plain body.
        JSONObject park = huiZhong.decode(lastCall("/huizhong/parkinglot/create"));
        assertThat(park.getString("parkCode")).isEqualTo("P1553135088");
        assertThat(park.getString("latitude")).isEqualTo("30.280");
        assertThat(park.getString("longitude")).isEqualTo("120.130");
        assertThat(lastCall("/huizhong/parkinglot/create").json().getString("accessKeyId")).isEqualTo("hz-user-0001");

        OrderInfo order = enter(142, "京F30002");
        assertThat(send(142, 1, order.getId(), "huizhong").getCode()).isEqualTo("200");
        JSONObject entrance = huiZhong.decode(lastCall("/huizhong/parking/entrance"));
        assertThat(entrance.getString("orderNum")).isEqualTo(order.getOrderNum());
        assertThat(entrance.getString("channelName")).isEqualTo("东门入口");
    }

    @Test
    void linYiTakesParkCarsAndPaymentsWithAMacAndGetsThePictures() {
        assertThat(send(142, 5, null, "linyi").getCode()).isEqualTo("200");
        // The park message carries a mac, the institution id and totalspacenum 200.
        JSONObject park = LinYiPlatformHandler.message(lastCall("/linyi"));
        assertThat(park.getString("txncode")).isEqualTo("parkinginfo");
        assertThat(park.getString("totalspacenum")).isEqualTo("200");
        assertThat(park.getString("instid")).isEqualTo("LY-INST-01");
        assertThat(park.getString("mac")).isNotEmpty();

        OrderInfo order = enter(142, "京F30003");
        assertThat(send(142, 1, order.getId(), "linyi").getCode()).isEqualTo("200");
        // A car-in sends two messages, carin and then ossparsync, so the carin message is second
        // from last.
        List<StubCall> calls = platforms.calls("/linyi");
        JSONObject in = LinYiPlatformHandler.message(calls.get(calls.size() - 2));
        assertThat(in.getString("txncode")).isEqualTo("carin");
        assertThat(in.getString("carno")).isEqualTo("京F30003");
        // The device id is the camera code with the prefix "lw01".
        assertThat(in.getString("deviceid")).isEqualTo("lw01CAM1421");
        assertThat(LinYiPlatformHandler.message(lastCall("/linyi")).getString("txncode")).isEqualTo("ossparsync");
        // Everything after "|01" in picurl is the object key in api-bucket, and the bytes stored
        // there are the uploaded entry picture.
        String picture = in.getString("picurl").substring(in.getString("picurl").indexOf("|01") + 3);
        assertThat(oss.object("api-bucket/" + picture)).isEqualTo("jpeg 京F30003-in".getBytes(StandardCharsets.UTF_8));
        OrderInfo noPicture = store.enter(store.park(142L).get(), "京F30013", "蓝色", 1, 1, null, store.channel(142L, "IN01"), null, null);
        // A car with no entry picture cannot be pushed to linyi and answers 408.
        assertThat(send(142, 1, noPicture.getId(), "linyi").getCode()).isEqualTo("408");

        exit(order, "5.00");
        assertThat(send(142, 2, order.getId(), "linyi").getCode()).isEqualTo("200");
        calls = platforms.calls("/linyi");
        // The exit also sends two messages, and the carout message is second from last, with
        // outseqid set to the order number.
        JSONObject out = LinYiPlatformHandler.message(calls.get(calls.size() - 2));
        assertThat(out.getString("txncode")).isEqualTo("carout");
        assertThat(out.getString("outseqid")).isEqualTo(order.getOrderNum());

        assertThat(send(142, 3, 2001L, "linyi").getCode()).isEqualTo("200");
        JSONObject pay = LinYiPlatformHandler.message(lastCall("/linyi"));
        assertThat(pay.getString("txncode")).isEqualTo("orderpay");
        // Payment 2001 goes out as ysamt 400 in fen with paytype "0006".
        assertThat(pay.getInteger("ysamt")).isEqualTo(400);
        assertThat(pay.getString("paytype")).isEqualTo("0006");
        // 0.29 * 100 in double arithmetic is 28.999999999999996, so ysamt 29 shows the fen
        // conversion rounds instead of truncating. The id is set on the instance already in the
        // store's list, so send finds the payment by that id.
        OrderPay small = payment(order, "T" + order.getId(), "0.29");
        small.setId(store.nextId());
        small.setDiscountPrice("0.00");
        small.setPayTime(order.getExitTime());
        assertThat(send(142, 3, small.getId(), "linyi").getCode()).isEqualTo("200");
        assertThat(LinYiPlatformHandler.message(lastCall("/linyi")).getInteger("ysamt")).isEqualTo(29);
    }

    @Test
    void qianFangTakesTheParkThenCountsCarsInAndOut() throws Exception {
        // Removing the cached token makes the park push request a new one, and the park push also
        // sets the free counter to 100.
        redisUtils.remove("HD_TOKEN_PRE:142");
        assertThat(send(142, 5, null, "qianfang").getCode()).isEqualTo("200");
        assertThat(lastCall("/qianfang/api/v1/token").params()).containsEntry("appid", "qianfang");
        assertThat(lastCall("/qianfang/api/v1/parklot").json().getString("parkingUniNo")).isEqualTo("110108000001");
        assertThat(redisUtils.get("HD_FREE_PRE:142")).isEqualTo(100);

        OrderInfo order = enter(142, "京F30004");
        // The vehicle push is asynchronous, so the call count is taken first and await waits for
        // it to grow.
        int before = platforms.calls("/qianfang/api/v1/vehicle").size();
        assertThat(send(142, 1, order.getId(), "qianfang").getCode()).isEqualTo("200");
        await(() -> platforms.calls("/qianfang/api/v1/vehicle").size() > before);
        StubCall vehicle = lastCall("/qianfang/api/v1/vehicle");
        assertThat(vehicle.json().getString("plateNumber")).isEqualTo("京F30004");
        // leftSpaceNum 99 is the counter's 100 minus this car. The image is the Base64 of the
        // picture bytes, and the uuid header repeats the sn body field.
        assertThat(vehicle.json().getInteger("leftSpaceNum")).isEqualTo(99);
        assertThat(vehicle.json().getString("imageData"))
                .isEqualTo(Base64.getEncoder().encodeToString("jpeg 京F30004-in".getBytes(StandardCharsets.UTF_8)));
        assertThat(vehicle.getHeaders().get("uuid")).isEqualTo(vehicle.json().getString("sn"));
        assertThat(redisUtils.get("HD_FREE_PRE:142")).isEqualTo(99);

        // Cars entering at once each take a space of their own
        ExecutorService gates = Executors.newFixedThreadPool(8);
        // The latch holds all eight tasks until countDown, so their sends overlap. The counter
        // ending at 91 (99 - 8) shows each car took exactly one space.
        CountDownLatch open = new CountDownLatch(1);
        List<Future<ObjectResponse>> entered = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            OrderInfo car = enter(142, "京F3101" + i);
            entered.add(gates.submit(() -> {
                open.await();
                return send(142, 1, car.getId(), "qianfang");
            }));
        }
        open.countDown();
        for (Future<ObjectResponse> answer : entered) {
            assertThat(answer.get().getCode()).isEqualTo("200");
        }
        gates.shutdown();
        assertThat(redisUtils.get("HD_FREE_PRE:142")).isEqualTo(91);
    }

    @Test
    void qianFangPutsTheCounterBackWhenTheVehicleIsRefused() throws Exception {
        // The counter starts at 50, and a token with a 60-second lifetime is cached so the vehicle
        // push uses it.
        redisUtils.set("HD_FREE_PRE:142", 50);
        redisUtils.set("HD_TOKEN_PRE:142", "expired-token", 60L);
        OrderInfo order = enter(142, "京F30005");
        assertThat(send(142, 1, order.getId(), "qianfang").getCode()).isEqualTo("200");
        StubCall refused = await(() -> platforms.calls("/qianfang/api/v1/vehicle").stream()
                .filter(c -> "京F30005".equals(c.json().getString("plateNumber"))).findFirst().orElse(null));
        // The refused call carried the cached token, and await then waits for the counter to come
        // back to 50.
        assertThat(refused.getHeaders().get("token")).isEqualTo("expired-token");
        await(() -> Integer.valueOf(50).equals(redisUtils.get("HD_FREE_PRE:142")));
        // The stale token is removed so later qianfang pushes log in again.
        redisUtils.remove("HD_TOKEN_PRE:142");
    }

    @Test
    void wuXiLogsInUploadsThePictureAndTakesTheEncryptedLogs() {
        // Deleting the cached token makes the push log in first, which the login call then shows.
        stringRedisTemplate.delete("push:wuxi:token");
        OrderInfo order = enter(142, "京F30006");
        assertThat(send(142, 1, order.getId(), "wuxi").getCode()).isEqualTo("200");
        assertThat(lastCall("/wuxi/bpark-auth/userPark/login").json().getString("userName")).isEqualTo("wx-user");
        // The picture upload is encrypted. Once decoded, its base64 field is the uploaded entry
        // picture.
        JSONObject picture = JSON.parseObject(wuXi.decode(lastCall("/wuxi/file/uploadImg")));
        assertThat(picture.getString("base64"))
                .isEqualTo(Base64.getEncoder().encodeToString("jpeg 京F30006-in".getBytes(StandardCharsets.UTF_8)));
        StubCall inlog = lastCall("/wuxi/record/inlog");
        JSONObject in = JSON.parseArray(wuXi.decode(inlog)).getJSONObject(0);
        assertThat(in.getString("lpn")).isEqualTo("京F30006");
        assertThat(in.getString("parkCode")).isEqualTo("WX001");
        // The picture name lies under img/WX001/, and pno travels in the plain body beside the
        // encrypted logs.
        assertThat(in.getString("inPicName")).startsWith("img/WX001/");
        assertThat(inlog.json().getString("pno")).isEqualTo("WX001");

        exit(order, "3.00");
        assertThat(send(142, 2, order.getId(), "wuxi").getCode()).isEqualTo("200");
        JSONObject out = JSON.parseArray(wuXi.decode(lastCall("/wuxi/record/outlog"))).getJSONObject(0);
        assertThat(out.getString("recordId")).isEqualTo(order.getOrderNum());
        // An exit of "3.00" goes out with outType 3 and shouldPay and actualPay both 300 in fen.
        assertThat(out.getInteger("outType")).isEqualTo(3);
        assertThat(out.getInteger("shouldPay")).isEqualTo(300);
        assertThat(out.getInteger("actualPay")).isEqualTo(300);
    }

    @Test
    void hangZhouUploadsEntryExitPaymentAndPicturesAndKeepsTheirHistory() throws Exception {
        // Park 7's records use the uid HZ001 plus the order number. History rows for that uid are
        // deleted first so the row counts start from zero.
        OrderInfo order = enter(7, "浙H60007");
        String uid = "HZ001" + order.getOrderNum();
        jdbcTemplate.update("DELETE FROM smart_city_history WHERE uuid = ?", uid);
        String rows = "SELECT interface_type FROM smart_city_history WHERE uuid = ? AND success = 0 ORDER BY interface_type";

        assertThat(send(7, 1, order.getId(), "hangzhou").getCode()).isEqualTo("200");
        // The uploads and the history writes both happen asynchronously, so the test awaits the
        // stub calls and the database rows separately.
        await(() -> hangZhouUploads(uid).size() == 2);
        await(() -> jdbcTemplate.queryForList(rows, Integer.class, uid).size() == 2);
        List<StubCall> entry = hangZhouUploads(uid);
        assertThat(entry).extracting(StubCall::getPath).containsExactly(CP + "uploadCarInData", CP + "uploadPhoto");
        JSONObject in = data(entry.get(0));
        assertThat(in.getString("parkingCode")).isEqualTo("HZP0001");
        assertThat(in.getString("plateNo")).isEqualTo("浙H60007");
        assertThat(data(entry.get(1)).getString("name")).isEqualTo("浙H60007-in.jpg");

        // Paid 19.99 in two payments: each record carries its own payment, in whole fen
        exit(order, "19.99");
        // These two payments are added after the exit and before the exit push, so the push finds
        // both and sends one pay record for each.
        payment(order, "T" + order.getId(), "10.00");
        payment(order, "U" + order.getId(), "9.99");
        assertThat(send(7, 2, order.getId(), "hangzhou").getCode()).isEqualTo("200");
        await(() -> hangZhouUploads(uid).size() == 6);
        await(() -> jdbcTemplate.queryForList(rows, Integer.class, uid).size() == 6);
        // The six history rows, in interface_type order, cover the entry, its photo, the exit, its
        // photo and the two payments.
        assertThat(jdbcTemplate.queryForList(rows, Integer.class, uid)).containsExactly(0, 1, 2, 2, 3, 3);
        List<StubCall> uploads = hangZhouUploads(uid);
        assertThat(uploads.subList(2, 6)).extracting(StubCall::getPath)
                .containsExactlyInAnyOrder(CP + "uploadCarOutData", CP + "uploadPhoto", CP + "uploadPayRecord", CP + "uploadPayRecord");
        List<JSONObject> payRecords = uploads.stream().filter(c -> c.getPath().endsWith("uploadPayRecord")).map(this::data).collect(Collectors.toList());
        assertThat(payRecords).extracting(r -> r.getString("billID")).containsExactlyInAnyOrder("T" + order.getId(), "U" + order.getId());
        // chargeFee is the order total of 1999 fen in both pay records. The history's actual_pay
        // holds each payment's own 1000 and 999.
        assertThat(payRecords).extracting(r -> r.getInteger("chargeFee")).containsExactly(1999, 1999);
        assertThat(jdbcTemplate.queryForList("SELECT actual_pay FROM smart_city_history WHERE uuid = ? AND interface_type = 2",
                Integer.class, uid)).containsExactlyInAnyOrder(1000, 999);
    }

    /** A paid payment of the order, by WeChat now, added to the centre. */
    private OrderPay payment(OrderInfo order, String tradeNo, String paid) {
        // The payment has status 2 and pay way 2, dated now. No id is set, so callers that send it
        // by id set one afterwards.
        OrderPay pay = new OrderPay();
        pay.setParkId(order.getParkId());
        pay.setOrderNum(order.getOrderNum());
        pay.setTradeNo(tradeNo);
        pay.setPayStatus(2);
        pay.setPayWay(2);
        pay.setPayDate(new Date());
        pay.setTotalPrice(paid);
        pay.setPaidPrice(paid);
        store.getPayments().add(pay);
        return pay;
    }

    /** The uploads that reached the Hangzhou platform carrying the uid (entry, exit, photo, payment), in order. */
    private List<StubCall> hangZhouUploads(String uid) {
        // Only calls whose decoded data carries this uid are kept, from every endpoint under the
        // upload prefix, in the order they were recorded.
        return platforms.calls("/hangzhou" + CP + "upload").stream().filter(c -> uid.equals(data(c).getString("uid")))
                .collect(Collectors.toList());
    }

    private JSONObject data(StubCall call) {
        try {
            // decode declares a checked exception, so it is wrapped in IllegalStateException,
            // which lets data be used in streams and lambdas.
            return hangZhou.decode(call).getJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
