/*
 * Tests the PHP platform's /php endpoints. Every call goes through php(), which builds the
 * business map from alternating keys and values and signs it for appid "php". Each test checks the
 * reply code and then what was passed on. Service calls are read back with lastArg or lastArgs for
 * a named service and method; calls to outside platforms are read with lastCall for a path. A
 * request missing a required field gets 400. A bad sign or an unknown appid gets 401, and no
 * service call is made.
 */
package com.ellerix.api.controller.php;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.datacenter.api.request.BizBatchSendRequest;
import com.ellerix.datacenter.api.request.BizComparisonRequest;
import com.ellerix.datacenter.api.request.LssueRequest;
import com.ellerix.paycenter.domain.normalpay.request.UnifiedOrderRequest;

import org.junit.jupiter.api.Test;

/**
 * The PHP platform's signed calls (/php/*), signed as its third_info row "php" holds.
 */
class PhpControllerTest extends ApiTest {

    /**
     * Seeding with the current milliseconds keeps buyer titles and trade numbers from one run
     * apart from rows an earlier run left in the same database.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    /**
     * keysAndValues must alternate a String key with its value. An odd count fails at
     * keysAndValues[i + 1]. LinkedHashMap keeps the keys in the order given.
     */
    private JSONObject php(String path, Object... keysAndValues) throws Exception {
        Map<String, Object> biz = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            biz.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return postJson("/php" + path, signed("php", "php-secret-0001", biz));
    }

    @Test
    void deviceChangeAndParkConfigReachTheCentre() throws Exception {
        assertThat(php("/change-notice", "parkId", 142, "deviceCode", "CAM1421").getString("code")).isEqualTo("200");
        // The parkId sent as the Integer 142 reaches ParkDeviceService.operation as the Long 142L,
        // after the device code.
        assertThat(lastArgs("ParkDeviceService", "operation"))
            .containsExactly("CAM1421", 142L);
        assertThat(php("/change-notice", "parkId", 142).getString("code")).isEqualTo("400");

        // The content string is passed through unchanged to the LssueRequest, which is checked
        // below.
        JSONObject issued = php("/parkconf-lssue", "parkCode", "P1553135088", "configType", 1, "content", "{\"fee\":1}");
        assertThat(issued.getString("code")).isEqualTo("200");
        assertThat(issued.getString("data")).isEqualTo("200");
        assertThat(((LssueRequest) lastArg("ConfigLssueService", "Lssue")).getContent()).isEqualTo("{\"fee\":1}");
    }

    @Test
    void anInvoiceIsIssuedForTheConfiguredMerchantAndItsBuyerFoundAgain() throws Exception {
        String buyer = "PHP买方" + SEQ.incrementAndGet();
        // The buyer title is unique so /get-buyertitle below finds this invoice's buyer and no
        // other. taxpayer_num comes from the merchant configured for the php party, not from the
        // request.
        JSONObject issued = php("/opening-invoice", "tradeNos", "T" + SEQ.incrementAndGet(), "buyerTitleType", 2,
            "buyerTaxcode", "91330100MA2B000009", "buyerTitle", buyer, "buyerEmail", "buyer@mail.example",
            "amount", "1.00", "productName", "停车缴费");
        assertThat(issued.getString("code")).isEqualTo("200");
        assertThat(issued.getString("data")).startsWith("ICE_");
        assertThat(lastCall("/golden/invoice/blue").params()).containsEntry("order_id", issued.getString("data"))
            .containsEntry("taxpayer_num", "91110000MA0ELLERIX");

        JSONObject found = php("/get-buyertitle", "buyerTitle", buyer);
        assertThat(found.getJSONArray("data").getJSONObject(0).getString("buyer_taxcode")).isEqualTo("91330100MA2B000009");
        // tradeNos alone, without buyer or amount, gives 400.
        assertThat(php("/opening-invoice", "tradeNos", "T1").getString("code")).isEqualTo("400");
    }

    @Test
    void onlinePayOrdersThroughThePayCentre() throws Exception {
        // parkId 142 is turned into parkCode P1553135088 on the UnifiedOrderRequest, and totalFee
        // is passed as given. Park 9999 gives 404.
        JSONObject paid = php("/onlince-pay", "parkId", 142, "totalFee", "5.00", "orderNum", "P15531350881001");
        assertThat(paid.getJSONObject("data").getString("form")).contains("P003").contains("服务商在线支付");
        UnifiedOrderRequest order = (UnifiedOrderRequest) lastArg("IPayCenterService", "doUnifiedOrder");
        assertThat(order.getParkCode()).isEqualTo("P1553135088");
        assertThat(order.getTotalFee()).isEqualTo("5.00");
        assertThat(php("/onlince-pay", "parkId", 9999, "totalFee", "5.00").getString("code")).isEqualTo("404");
    }

    @Test
    void downSendAndThirdSendPushThroughTheProjectsDispatcher() throws Exception {
        // With include ALIIOT the push goes to /aliiot/recordupload. down-send for park 1552 goes
        // to /php/push instead. Both carry serviceId in bizContent.
        assertThat(php("/third-send", "parkId", 142, "serviceType", 3, "serviceId", 2001, "include", "ALIIOT")
            .getString("code")).isEqualTo("200");
        assertThat(lastCall("/aliiot/recordupload").json().getJSONObject("bizContent").getLong("serviceId")).isEqualTo(2001L);

        assertThat(php("/down-send", "parkId", 1552, "serviceType", 3, "serviceId", 2002).getString("code")).isEqualTo("200");
        JSONObject pushed = lastCall("/php/push").json().getJSONObject("bizContent");
        assertThat(pushed.getLong("serviceId")).isEqualTo(2002L);
        assertThat(pushed.getInteger("serviceType")).isEqualTo(3);
        assertThat(php("/third-send", "parkId", 142).getString("code")).isEqualTo("400");
    }

    @Test
    void testFeeTriesAStay() throws Exception {
        // The stay is 1700003000 - 1700000000 = 3000 s, which is 50 minutes, and lot P1553135088
        // prices it at 2.00. Without entry and exit times the call gives 400.
        JSONObject fee = php("/test-fee", "parkCode", "P1553135088", "enterTime", 1700000000, "exitTime", 1700003000);
        assertThat(fee.getJSONObject("data").getString("totalAmount")).isEqualTo("2.00");
        assertThat(php("/test-fee", "parkCode", "P1553135088").getString("code")).isEqualTo("400");
    }

    @Test
    void comparisonAndBatchSendReachTheDataCentre() throws Exception {
        assertThat(php("/biz/comparison", "parkCode", "P1553135088", "plateNum", "京A12345").getString("code")).isEqualTo("200");
        assertThat(((BizComparisonRequest) lastArg("BizOperService", "comparison")).getPlateNum()).isEqualTo("京A12345");
        // plateNums is sent as a JSON array and reaches BizBatchSendRequest in the same order.
        assertThat(php("/biz/batch-send", "parkCode", "P1553135088", "bizType", 2, "plateNums", Arrays.asList("京A1", "京A2"))
            .getString("code")).isEqualTo("200");
        assertThat(((BizBatchSendRequest) lastArg("BizOperService", "batchSend")).getPlateNums()).containsExactly("京A1", "京A2");
        assertThat(php("/biz/comparison", "plateNum", "京A12345").getString("code")).isEqualTo("400");
    }

    @Test
    void recognizeAndModifyCarCorrectTheOrdersPlate() throws Exception {
        // The test keeps the OrderInfo that store.enter returns. The plate and car type checks
        // below only pass if the endpoints change that same object.
        OrderInfo order = store.enter(store.park(142L).get(), "京D40001", "蓝色", 1, 1, null, store.channel(142L, "IN01"), null, null);
        assertThat(php("/recognize", "orderNum", order.getOrderNum(), "newPlateNum", "京D40002", "newReliability", 90,
            "newCarType", 2).getString("code")).isEqualTo("200");
        // checkSecRecognition gets the order number, new plate, reliability and car type in that
        // order.
        assertThat(lastArgs("OrderService", "checkSecRecognition")).containsExactly(order.getOrderNum(), "京D40002", 90, 2);
        assertThat(order.getPlateNum()).isEqualTo("京D40002");

        assertThat(php("/modifyCar", "orderNum", order.getOrderNum(), "newPlateNum", "京D40003", "newCarType", 1)
            .getString("code")).isEqualTo("200");
        assertThat(order.getPlateNum()).isEqualTo("京D40003");
        assertThat(order.getCarType()).isEqualTo(1);
    }

    @Test
    void aBadSignOrAnUnknownPartyIsRefusedBeforeAnythingIsDone() throws Exception {
        // The count is taken first because other tests may already have called Lssue. Only a call
        // from this test would change it.
        int before = calls("ConfigLssueService", "Lssue").size();
        Map<String, Object> biz = Collections.singletonMap("parkCode", "P1553135088");
        JSONObject refused = postJson("/php/parkconf-lssue", signed("php", "wrong-key", biz));
        assertThat(refused.getString("code")).isEqualTo("401");
        assertThat(refused.getString("msg")).isEqualTo("签名校验失败");
        // This request has a correct sign for its secret, but appid "nobody" has no party, so it
        // still gets 401.
        assertThat(postJson("/php/parkconf-lssue", signed("nobody", "php-secret-0001", biz)).getString("code")).isEqualTo("401");
        assertThat(calls("ConfigLssueService", "Lssue")).hasSize(before);
    }
}
