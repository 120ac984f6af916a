/*
 * Exercises the inbound fenmiao calls of FmCloudService and the free-time grant of
 * FeeTimeXJService against the shared CentreStore. Each test checks the answer and then what the
 * call left behind: store rows, the last argument a stubbed service received, or the php push log.
 * The fm, entry and paid helpers build requests, and cars come from PullServicesTest.parked. A fee
 * query creates a pending payment and returns its trade number before a '#', and the paid notice
 * must name that trade number, so queryFee always runs before payResult.
 */
package com.ellerix.api.service.open.pull;

import static com.ellerix.api.service.open.pull.PullServicesTest.PARK;
import static com.ellerix.api.service.open.pull.PullServicesTest.PARK_1552;
import static com.ellerix.api.service.open.pull.PullServicesTest.parked;
import static com.ellerix.api.service.open.pull.PullServicesTest.payment;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.domain.request.fenmiao.FmWhiteRequest;
import com.ellerix.api.domain.request.fenmiao.ParkingRequest;
import com.ellerix.api.domain.request.xiaoju.ParkingFreeRequest;
import com.ellerix.api.domain.response.fenmiao.FmResponse;
import com.ellerix.api.domain.response.xiaoju.ParkingFreeResponse;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.datacenter.api.request.NoplateExitRequest;
import com.ellerix.datacenter.api.request.OpenBrakeRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The FenMiao cloud's inbound calls (FmCloudService) and the Xiaoju charging free time (FeeTimeXJService).
 */
class FmCloudAndXiaojuTest extends ApiTest {

    @Autowired
    private FmCloudService fmCloudService;

    @Autowired
    private FeeTimeXJService feeTimeXJService;

    /**
     * Uses PARK, which the enterSync test in PullServicesTest shows to be the code of park 142, so
     * orders parked in park 142 are found by plate.
     */
    private static ParkingRequest fm(String plate) {
        return fm(PARK, plate);
    }

    /**
     * Only the park code and plate are set, and every other field stays null. The list and gate
     * tests pass a null plate because they carry their data elsewhere.
     */
    private static ParkingRequest fm(String parkCode, String plate) {
        ParkingRequest request = new ParkingRequest();
        request.setParking_id(parkCode);
        request.setPlate_num(plate);
        return request;
    }

    private static FmWhiteRequest entry(String plate) {
        FmWhiteRequest entry = new FmWhiteRequest();
        entry.setPlate_num(plate);
        entry.setStart_time("2024-01-01");
        entry.setEnd_time("2099-12-31");
        return entry;
    }

    /** FenMiao's notice that 4 yuan were paid for the order of park 1552. */
    private static ParkingRequest paid(OrderInfo order, String orderNo, String payType) {
        // The notice is always for park 1552 and always carries real_charge "400" in fen. The
        // tests read this back as a paid price of "4.0".
        ParkingRequest paid = fm(PARK_1552, order.getPlateNum());
        paid.setRecord_id(order.getOrderNum());
        paid.setOrder_no(orderNo);
        paid.setPay_type(payType);
        paid.setReal_charge("400");
        return paid;
    }

    @Test
    void queryFeeThenPayResultSettlesThePaymentPushesItAndOpensTheExit() {
        // 2 * 3600 - 600 seconds is a stay of 1h50m, for which queryFee answers a pay_charge of
        // 400, that is 4 yuan.
        OrderInfo order = parked(store, 1552, "豫A30001", 2 * 3600 - 600);
        ParkingRequest query = fm(PARK_1552, "豫A30001");
        query.setPassageway_id("OUT01");
        FmResponse fee = fmCloudService.queryFee(query);
        assertThat(fee.getStatus()).isEqualTo(1);
        // The data is a JSON string rather than an object, so it is parsed before its fields are
        // read.
        JSONObject data = JSON.parseObject((String) fee.getData());
        assertThat(data.getDouble("pay_charge")).isEqualTo(400.0);
        assertThat(data.getString("in_image")).contains("park/in.jpg");
        String orderNo = data.getString("order_no");
        // order_no is the pending payment's trade number followed by '#' and the passageway id, so
        // split("#")[0] recovers the trade number. For example, trade number T plus "#OUT01"
        // splits back to T.
        assertThat(orderNo).endsWith("#OUT01");
        OrderPay pay = payment(store, orderNo.split("#")[0]);
        assertThat(pay.getPayStatus()).isEqualTo(1);

        ParkingRequest paid = paid(order, orderNo, "微信");
        assertThat(fmCloudService.payResult(paid).getMessage()).isEqualTo("success");
        // The assertions read the settled status, price and way from the instance found before the
        // notice, without looking it up again.
        assertThat(pay.getPayStatus()).isEqualTo(2);
        assertThat(pay.getPaidPrice()).isEqualTo("4.0");
        assertThat(pay.getPayWay()).isEqualTo(2);
        // The exit is opened through NoplateExitService at the lane that followed the '#' in
        // order_no, for the order found by record_id.
        NoplateExitRequest exit = (NoplateExitRequest) lastArg("NoplateExitService", "noplateExit");
        assertThat(exit.getChannelId()).isEqualTo("OUT01");
        assertThat(exit.getOrderNum()).isEqualTo(order.getOrderNum());
        // The settled payment reaches the php platform, matched by its id in bizContent.serviceId.
        assertThat(platforms.calls("/php/push")).anyMatch(c ->
            c.json().getJSONObject("bizContent").getLongValue("serviceId") == pay.getId());

        // A second notice for the same order number answers status 0, so a payment is settled only
        // once.
        assertThat(fmCloudService.payResult(paid).getStatus()).isEqualTo(0);

        // A temporary plate paid by an order number without a lane is let out all the same
        OrderInfo temp = parked(store, 1552, "临A30010", 2 * 3600 - 600);
        // This query carries no passageway, so order_no has no '#' suffix, and split("#")[0]
        // returns the whole trade number unchanged.
        String tempTrade = JSON.parseObject((String) fmCloudService.queryFee(fm(PARK_1552, "临A30010")).getData()).getString("order_no").split("#")[0];
        assertThat(fmCloudService.payResult(paid(temp, tempTrade, "支付宝")).getMessage()).isEqualTo("success");
        assertThat(((NoplateExitRequest) lastArg("NoplateExitService", "noplateExit")).getPlateNum()).isEqualTo("临A30010");
        // A plate with no order in park 1552 is answered with the not-find message instead of a
        // fee.
        assertThat(fmCloudService.queryFee(fm(PARK_1552, "豫A39999")).getMessage()).isEqualTo("not find order");

        // This car enters with no channel and no entry picture. queryFee still answers status 1
        // and leaves in_image null.
        store.enter(store.park(1552L).get(), "豫A30009", "蓝色", 1, 1, CentreStore.now() - 3600, null, null, null);
        FmResponse noImage = fmCloudService.queryFee(fm(PARK_1552, "豫A30009"));
        assertThat(noImage.getStatus()).isEqualTo(1);
        assertThat(JSON.parseObject((String) noImage.getData()).getString("in_image")).isNull();
    }

    @Test
    void whiteAndBlackListsAreIssuedAndDeleted() {
        // fm(null) leaves the plate null; the list entries in data carry the plates to issue.
        ParkingRequest white = fm(null);
        white.setData(Collections.singletonList(entry("豫A30002")));
        assertThat(fmCloudService.releasewhite(white).getMessage()).isEqualTo("success");
        assertThat(store.getMonthCards()).anyMatch(c -> "豫A30002".equals(c.getPlateNumber()));
        // A delete answers status 1 when it finds the card. Deleting the same plate again finds
        // nothing and answers with the fixed not-found message.
        assertThat(fmCloudService.deletewhite(fm("豫A30002")).getStatus()).isEqualTo(1);
        assertThat(store.getMonthCards()).noneMatch(c -> "豫A30002".equals(c.getPlateNumber()));
        assertThat(fmCloudService.deletewhite(fm("豫A30002")).getMessage()).isEqualTo("没有找到该车牌号的白名单信息");

        ParkingRequest black = fm(null);
        black.setData(Collections.singletonList(entry("豫A30003")));
        assertThat(fmCloudService.releaseblack(black).getMessage()).isEqualTo("success");
        // The black entry lands in park 142 even though the request's park code is that of park
        // 142 only through fm(null)'s use of PARK.
        assertThat(store.getBlacklist()).anyMatch(b -> "豫A30003".equals(b.getPlateNum()) && b.getParkId() == 142L);
        assertThat(fmCloudService.delblack(fm("豫A30003")).getStatus()).isEqualTo(1);
        assertThat(store.getBlacklist()).noneMatch(b -> "豫A30003".equals(b.getPlateNum()));
    }

    @Test
    void switchGateOpensTheExitLaneAndRefusesAnUnknownOne() {
        ParkingRequest open = fm(null);
        open.setLane_id("OUT01");
        assertThat(fmCloudService.switchgate(open).getStatus()).isEqualTo(1);
        // The gate opening goes to ManageService.requestOpenBrake with the lane as aisle code,
        // record type 2 and reason type 99.
        OpenBrakeRequest brake = (OpenBrakeRequest) lastArg("ManageService", "requestOpenBrake");
        assertThat(brake.getAisleCode()).isEqualTo("OUT01");
        assertThat(brake.getRecordType()).isEqualTo(2);
        assertThat(brake.getReasonType()).isEqualTo(99);

        // A lane id the park does not have is refused with a message rather than a status.
        open.setLane_id("X9");
        assertThat(fmCloudService.switchgate(open).getMessage()).isEqualTo("通道编号错误");
    }

    @Test
    void aCouponIsGrantedOnce() {
        // A 600-second stay in park 142 gives the order that the coupon attaches to, found by
        // plate.
        OrderInfo order = parked(store, 142, "豫A30004", 600);
        ParkingRequest coupon = fm("豫A30004");
        coupon.setCoupon_code("FM-C1");
        coupon.setCoupon_modeId("2");
        // A position of "500" becomes a discount amount of "5.0", the same fen-to-yuan step seen
        // for the fee. The discount is stored as type 3 against the plate's order.
        coupon.setPosition("500");
        assertThat(fmCloudService.releasediscount(coupon).getMessage()).isEqualTo("优惠券下发成功");
        OrderDiscount discount = CentreStore.first(store.getDiscounts(), d -> "FM-C1".equals(d.getDiscountNo())).get();
        assertThat(discount.getOrderNum()).isEqualTo(order.getOrderNum());
        assertThat(discount.getType()).isEqualTo(3);
        assertThat(discount.getAmount()).isEqualTo("5.0");
        // Sending the same coupon code a second time is refused as a repeat, so only one discount
        // exists for it.
        assertThat(fmCloudService.releasediscount(coupon).getMessage()).isEqualTo("重复减免");
    }

    @Test
    void passagewayInfoAnswersTheFeeAndKeepsAPendingPaymentForTheLane() {
        parked(store, 142, "豫A30005", 2 * 3600 - 600);
        ParkingRequest request = fm("豫A30005");
        request.setPassageway_id("OUT01");
        // Unlike queryFee, getPassageWayInfo returns its data as a map of strings, so pay_charge
        // reads "400" and not 400.0.
        Map<String, String> data = (Map<String, String>) fmCloudService.getPassageWayInfo(request).getData();
        assertThat(data.get("pay_charge")).isEqualTo("400");
        assertThat(data.get("plate_num")).isEqualTo("豫A30005");
        // The pending payment records the lane and park 142 with status 1, ready for a later paid
        // notice.
        OrderPay pay = payment(store, data.get("order_no").split("#")[0]);
        assertThat(pay.getChannelId()).isEqualTo("OUT01");
        assertThat(pay.getParkId()).isEqualTo(142L);
        assertThat(pay.getPayStatus()).isEqualTo(1);
    }

    @Test
    void xiaojuFreeTimeIsGrantedOncePerOrder() {
        OrderInfo order = parked(store, 142, "京C30006", 600);
        ParkingFreeRequest request = new ParkingFreeRequest();
        request.setPlateNo("京C30006");
        request.setMerchId(PARK);
        // A duration of 120 is stored as the discount amount "120" of type 2. The discount is
        // keyed by the bizId as its trade number.
        request.setDuration(120);
        request.setBizId("XJ-1");
        ParkingFreeResponse granted = feeTimeXJService.freeTime(request);
        assertThat(granted.getCode()).isEqualTo(10000);
        // The order's enter time is in seconds, so it is multiplied by 1000 before
        // DateTools.getFormat compares it with the answered enterTime.
        assertThat(granted.getData().getEnterTime()).isEqualTo(DateTools.getFormat(order.getEnterTime() * 1000));
        OrderDiscount discount = CentreStore.first(store.getDiscounts(), d -> "XJ-1".equals(d.getTradeNo())).get();
        assertThat(discount.getType()).isEqualTo(2);
        assertThat(discount.getAmount()).isEqualTo("120");

        // The changes pile up: the repeated bizId gives 10003, then an unknown plate gives 10002,
        // and the last call has both an unknown plate and an unknown merchId and gives 10006.
        assertThat(feeTimeXJService.freeTime(request).getCode()).isEqualTo(10003);
        request.setPlateNo("京C39998");
        assertThat(feeTimeXJService.freeTime(request).getCode()).isEqualTo(10002);
        request.setMerchId("NOPE");
        assertThat(feeTimeXJService.freeTime(request).getCode()).isEqualTo(10006);
    }
}
