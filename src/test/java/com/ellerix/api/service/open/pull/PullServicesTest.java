/*
 * Drives each pull-mode RequestService bean in process with an ApiBaseRequest whose bizContent is
 * a plain map. Each test checks the answer and what the call did to the shared CentreStore or the
 * platform stubs. The static PARK, PARK_1552, request, parked and payment helpers are shared with
 * FmCloudAndXiaojuTest. A fee query opens a pending OrderPay whose trade number the pay notice
 * must name, so the query comes first; repeating the notice is answered 405. Some tests read
 * fixtures already in the store, such as a paid order of plate 京B12345.
 */
package com.ellerix.api.service.open.pull;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import com.ellerix.api.ApiTest;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.response.open.BaseDataResponse;
import com.ellerix.api.domain.response.open.ParkFreeSpaceResponse;
import com.ellerix.api.domain.response.open.QueryFeeResponse;
import com.ellerix.api.domain.response.open.QueryMonthCardProductResponse;
import com.ellerix.api.domain.response.open.QueryMonthCardResponse;
import com.ellerix.api.domain.response.open.QueryPaidResponse;
import com.ellerix.cloudcenter.api.response.InvoiceQueryResponse;
import com.ellerix.cloudcenter.domain.PageResult;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;

import org.junit.jupiter.api.Test;

/**
 * The pull-mode services (RequestService beans), called in process as a dispatcher would, by bean name.
 */
class PullServicesTest extends ApiTest {

    /**
     * PARK is park 142's code: enterSync called with it opens an order that is looked up in park
     * 142.
     */
    static final String PARK = "P1553135088";
    /** Park 1552: the tests that pay there leave park 142's income to the LED tests. */
    static final String PARK_1552 = "P1552";

    @Resource
    private RequestService queryFeeServiceImpl;
    @Resource
    private RequestService notifyPayServiceImpl;
    @Resource
    private RequestService exitSyncServiceImpl;
    @Resource
    private RequestService enterSyncServiceImpl;
    @Resource
    private RequestService discountNotifyServiceImpl;
    @Resource
    private RequestService freeSpaceServiceImpl;
    @Resource
    private RequestService baseDataServiceImpl;
    @Resource
    private RequestService monthCardProductsServiceImpl;
    @Resource
    private RequestService queryMonthCardServiceImpl;
    @Resource
    private RequestService renewMonthCardServiceImpl;
    @Resource
    private RequestService paidRecordServiceImpl;
    @Resource
    private RequestService invoiceListServiceImpl;
    @Resource
    private RequestService chargeFeeServiceImpl;
    @Resource
    private RequestService authPayUrlServiceImpl;

    /**
     * Keys and values alternate, so request("parkCode", PARK) gives {parkCode=PARK} and request()
     * gives an empty map, which several tests use to get a 400. An odd count of arguments reads
     * past the array and throws ArrayIndexOutOfBoundsException. A repeated key keeps its last
     * value.
     */
    static ApiBaseRequest request(Object... keysAndValues) {
        Map<String, Object> biz = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            biz.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        ApiBaseRequest request = new ApiBaseRequest();
        request.setBizContent(biz);
        return request;
    }

    /** A car that entered the park this many seconds ago. */
    static OrderInfo parked(CentreStore store, long parkId, String plate, long secondsAgo) {
        Park park = store.park(parkId).get();
        // The car always enters through lane IN01 with picture park/in.jpg, which the fenmiao
        // queryFee returns as in_image. Its enter time is secondsAgo before CentreStore.now().
        return store.enter(park, plate, "蓝色", 1, 1, CentreStore.now() - secondsAgo, store.channel(parkId, "IN01"), "park/in.jpg", null);
    }

    static OrderPay payment(CentreStore store, String tradeNo) {
        // Returns the first payment in the store with this trade number.
        return CentreStore.first(store.getPayments(), p -> tradeNo.equals(p.getTradeNo())).get();
    }

    @Test
    void queryFeeCreatesAPendingPaymentThatNotifyPayFinishesAndPushesOnce() throws Exception {
        // 3 * 3600 - 600 seconds is 2h50m, which the park's tariff prices at a total of 6.0.
        OrderInfo order = parked(store, 1552, "京C30001", 3 * 3600 - 600);
        // A single deduction of 1.0 lowers the amount to pay from 6.0 to 5.0 and is reported as
        // outDiscAmount.
        ObjectResponse fee = queryFeeServiceImpl.request(request("parkCode", PARK_1552, "plateNum", "京C30001",
            "deductionDetails", Collections.singletonList(Collections.singletonMap("amount", 1.0))));
        QueryFeeResponse answer = (QueryFeeResponse) fee.getData();
        assertThat(answer.getOrderNum()).isEqualTo(order.getOrderNum());
        assertThat(answer.getTotalPrice()).isEqualTo(6.0);
        assertThat(answer.getNeedPayPrice()).isEqualTo(5.0);
        assertThat(answer.getOutDiscAmount()).isEqualTo(1.0);
        // The pending payment holds the 5.0 still to pay, with status 1 until it is notified.
        OrderPay pending = payment(store, answer.getTradeNo());
        assertThat(pending.getPayStatus()).isEqualTo(1);
        assertThat(pending.getPaidPrice()).isEqualTo("5.0");

        // The notice takes the order and trade numbers from the fee answer and reports 4.0
        // actually paid with a 1.0 discount on the 5.0 needed.
        ApiBaseRequest notify = request("parkCode", PARK_1552, "plateNum", "京C30001", "orderNum", answer.getOrderNum(),
            "tradeNo", answer.getTradeNo(), "needPayPrice", 5.0, "actualPayPrice", 4.0, "actualDiscount", 1.0,
            "payWay", 2, "payChannel", 1);
        assertThat(notifyPayServiceImpl.request(notify).getCode()).isEqualTo("200");
        assertThat(pending.getPayStatus()).isEqualTo(2);
        assertThat(pending.getPaidPrice()).isEqualTo("4.0");
        // The expected 2.0 equals the query's 1.0 deduction plus the notice's 1.0 actualDiscount.
        // The discount row of "1.0" with type 3 is keyed by the trade number.
        assertThat(pending.getDiscountPrice()).isEqualTo("2.0");
        OrderDiscount discount = CentreStore.first(store.getDiscounts(), d -> answer.getTradeNo().equals(d.getTradeNo())).get();
        assertThat(discount.getAmount()).isEqualTo("1.0");
        assertThat(discount.getType()).isEqualTo(3);
        // 预缴费 goes to the pay push (type 3) of park 1552, which the PHP platform takes
        await(() -> pushedPay(pending.getId()));

        // A repeat of the same notice after settlement is answered 405 instead of settling twice.
        assertThat(notifyPayServiceImpl.request(notify).getCode()).isEqualTo("405");

        // Deductions beyond the fee take it to nothing, not below
        parked(store, 1552, "京C30009", 3 * 3600 - 600);
        QueryFeeResponse covered = (QueryFeeResponse) queryFeeServiceImpl.request(request("parkCode", PARK_1552, "plateNum", "京C30009",
            "deductionDetails", Collections.singletonList(Collections.singletonMap("amount", 10.0)))).getData();
        // A deduction of 10.0 against the 6.0 total leaves 0.0 to pay, and the pending payment
        // stores "0.0".
        assertThat(covered.getNeedPayPrice()).isEqualTo(0.0);
        assertThat(payment(store, covered.getTradeNo()).getPaidPrice()).isEqualTo("0.0");
    }

    /**
     * Matches on both serviceId and serviceType 3. Comparing the long against the Long unboxes
     * payId, so a null id would throw NullPointerException.
     */
    private boolean pushedPay(Long payId) {
        return platforms.calls("/php/push").stream().anyMatch(c -> c.json().getJSONObject("bizContent")
            .getLongValue("serviceId") == payId && c.json().getJSONObject("bizContent").getIntValue("serviceType") == 3);
    }

    @Test
    void aRequestMissingARequiredFieldEndsWith400() {
        // A parkCode alone lacks the plate. queryFee then throws ResponseBodyException with error
        // code "400" instead of returning an answer, unlike the services below that return their
        // 400.
        assertThatThrownBy(() -> queryFeeServiceImpl.request(request("parkCode", PARK)))
            .isInstanceOfSatisfying(ResponseBodyException.class, e -> assertThat(e.getErrCode()).isEqualTo("400"));
    }

    @Test
    void exitSyncRecordsAThirdPartyPaymentAndClosesTheOrder() {
        OrderInfo order = parked(store, 1552, "京C30002", 2 * 3600 - 600);
        long exitTime = CentreStore.now();
        // exitTime is in seconds from CentreStore.now(). paidPrice is a string and is kept as
        // given, "4.00" and not "4.0".
        ObjectResponse answer = exitSyncServiceImpl.request(request("parkCode", PARK_1552, "channelCode", "OUT01",
            "plateNum", "京C30002", "exitTime", exitTime, "paidPrice", "4.00", "payWay", 2));
        assertThat(answer.getCode()).isEqualTo("200");
        assertThat(order.getExitTime()).isEqualTo(exitTime);
        assertThat(order.getPaidPrice()).isEqualTo("4.00");
        // The exit adds a settled payment for the order with pay channel 5 and the third-party
        // terminal text.
        OrderPay pay = CentreStore.first(store.getPayments(), p -> order.getOrderNum().equals(p.getOrderNum())).get();
        assertThat(pay.getPayStatus()).isEqualTo(2);
        assertThat(pay.getPayChannel()).isEqualTo(5);
        assertThat(pay.getPayTerminal()).isEqualTo("第三方支付");
    }

    @Test
    void enterSyncOpensAnOrderAtTheChannel() {
        long enterTime = CentreStore.now() - 60;
        // The enter time is one minute back. The order opens at lane IN01 with a local order
        // number, and its enter record names the lane by its channel name.
        ObjectResponse answer = enterSyncServiceImpl.request(request("parkCode", PARK, "channelCode", "IN01",
            "plateNum", "京C30003", "enterTime", enterTime));
        assertThat(answer.getCode()).isEqualTo("200");
        OrderInfo order = store.inPark("京C30003", 142L).get();
        assertThat(order.getEnterTime()).isEqualTo(enterTime);
        assertThat(order.getLocalOrderNum()).isNotEmpty();
        assertThat(CentreStore.first(store.getEnterRecords(), r -> r.getOrderNum().equals(order.getOrderNum())).get()
            .getEnterNo()).isEqualTo("东门入口");
    }

    @Test
    void discountNotifyAddsThenUpdatesTheThirdPartyCoupon() {
        OrderInfo order = parked(store, 142, "京C30004", 600);
        // The first notice adds coupon DN-1 with amount "5".
        assertThat(discountNotifyServiceImpl.request(request("outDiscountNo", "DN-1", "parkCode", PARK,
            "orderNum", order.getOrderNum(), "plateNum", "京C30004", "discountType", 3, "discountNumber", "5",
            "discountTime", 1700000000000L)).getCode()).isEqualTo("200");
        // The second notice has the same outDiscountNo, so it updates the amount to "3" instead of
        // adding a row, which hasSize(1) checks.
        assertThat(discountNotifyServiceImpl.request(request("outDiscountNo", "DN-1", "parkCode", PARK,
            "orderNum", order.getOrderNum(), "plateNum", "京C30004", "discountType", 3, "discountNumber", "3",
            "discountTime", 1700000000000L)).getCode()).isEqualTo("200");
        List<OrderDiscount> discounts = CentreStore.filter(store.getDiscounts(), d -> "DN-1".equals(d.getDiscountNo()));
        assertThat(discounts).hasSize(1);
        assertThat(discounts.get(0).getAmount()).isEqualTo("3");
        assertThat(discounts.get(0).getFrom()).isEqualTo(2);
        assertThat(discounts.get(0).getSendTime()).startsWith("2023-11-1");
    }

    @Test
    void freeSpaceAnswersThePark() {
        // Park 1552 has 80 spaces. The free count is compared with ApiTest.freeSpace because other
        // tests leave cars in the park.
        ParkFreeSpaceResponse space = (ParkFreeSpaceResponse) freeSpaceServiceImpl.request(request("parkCode", "P1552")).getData();
        assertThat(space.getTotalNum()).isEqualTo(80);
        assertThat(space.getFreeSpace()).isEqualTo(freeSpace(1552));
        // An unknown park code is answered 500 with a message rather than thrown.
        ObjectResponse unknown = freeSpaceServiceImpl.request(request("parkCode", "NOPE"));
        assertThat(unknown.getCode()).isEqualTo("500");
        assertThat(unknown.getMsg()).isEqualTo("获取车场空车位数失败");
    }

    @Test
    void baseDataListsTheParkChannelsAndDevices() {
        BaseDataResponse data = (BaseDataResponse) baseDataServiceImpl.request(request("parkCode", PARK)).getData();
        assertThat(data.getParkName()).isEqualTo("东湖停车场");
        assertThat(data.getRegion()).isEqualTo("西湖区");
        // The channels come in the order IN01, OUT01, and the first one has one device, a camera.
        assertThat(data.getChannelData()).extracting(BaseDataResponse.ChannelData::getChannelCode).containsExactly("IN01", "OUT01");
        assertThat(data.getChannelData().get(0).getDeviceNum()).isEqualTo(1);
        assertThat(data.getChannelData().get(0).getDeviceData().get(0).getDeviceCode()).isEqualTo("CAM1421");
        // With no parkCode the answer carries 400 in its code rather than as an exception.
        assertThat(baseDataServiceImpl.request(request()).getCode()).isEqualTo("400");
    }

    @Test
    void monthCardProductsRenewalAndQuery() {
        List<QueryMonthCardProductResponse> products =
            (List<QueryMonthCardProductResponse>) monthCardProductsServiceImpl.request(request("parkCode", PARK)).getData();
        // The products come in a fixed order; the second is three months long and priced "800.00".
        // Park code HZ001 answers 404.
        assertThat(products).extracting(QueryMonthCardProductResponse::getName).containsExactly("月卡", "季卡");
        assertThat(products.get(1).getDuration()).isEqualTo("3");
        assertThat(products.get(1).getPaymoney()).isEqualTo("800.00");
        assertThat(monthCardProductsServiceImpl.request(request("parkCode", "HZ001")).getCode()).isEqualTo("404");

        // The renewal is answered 200, after which the card queried by plate carries the second
        // product's name and the end time that was sent.
        assertThat(renewMonthCardServiceImpl.request(request("parkCode", PARK, "productId", 2, "cardId", 0,
            "cardOwner", "李四", "plateNum", "京C30005", "phone", "13800000002", "plotCount", 1, "plotNum", "B-002",
            "startTime", "2024-01-01", "endTime", "2024-03-31")).getCode()).isEqualTo("200");
        QueryMonthCardResponse card = (QueryMonthCardResponse) queryMonthCardServiceImpl.request(
            request("parkCode", PARK, "plateNum", "京C30005")).getData();
        assertThat(card.getProdName()).isEqualTo("季卡");
        assertThat(card.getCardOwner()).isEqualTo("李四");
        assertThat(card.getEndTime()).isEqualTo("2024-03-31");
        // A plate with no card answers 404.
        assertThat(queryMonthCardServiceImpl.request(request("parkCode", PARK, "plateNum", "京C39999")).getCode()).isEqualTo("404");
    }

    @Test
    void paidRecordsAndInvoiceListShowThePaidPayment() {
        // A range from 0 to now covers every paid record of the plate, including fixture order
        // P15531350881003 paid at 4.0.
        List<QueryPaidResponse> paid = (List<QueryPaidResponse>) paidRecordServiceImpl.request(request("parkCode", PARK,
            "plateNum", "京B12345", "startTime", 0L, "endTime", CentreStore.now())).getData();
        QueryPaidResponse record = paid.stream().filter(p -> p.getOrderNum().equals("P15531350881003")).findFirst().get();
        assertThat(record.getPaidPrice()).isEqualTo(4.0);
        assertThat(record.getParkName()).isEqualTo("东湖停车场");

        // The invoice query filters by plate and ticket statuses 0 and 1 and is paged. Its data is
        // a PageResult whose own getData holds the rows.
        ObjectResponse invoices = invoiceListServiceImpl.request(request("plateNum", "京B12345",
            "ticketStatuses", Arrays.asList(0, 1), "pageNo", 1, "pageSize", 10));
        List<InvoiceQueryResponse> rows = ((PageResult<List<InvoiceQueryResponse>>) invoices.getData()).getData();
        assertThat(rows).extracting(InvoiceQueryResponse::getTradeNo).contains("T1003");
        // Without a plate the invoice list answers 400.
        assertThat(invoiceListServiceImpl.request(request("pageNo", 1)).getCode()).isEqualTo("400");
    }

    @Test
    void authPayUrlIsTheWeChatAuthorizationLinkBackToThePayPage() throws Exception {
        parked(store, 142, "京C30007", 60);
        Map<String, String> data = (Map<String, String>) authPayUrlServiceImpl.request(request("plateNum", "京C30007")).getData();
        // The link comes back Base64-encoded. Its state parameter is park 142's code, found from
        // the plate's current order.
        String link = new String(Base64.getDecoder().decode(data.get("authPayUrl")), StandardCharsets.UTF_8);
        assertThat(link).contains("state=P1553135088");
        // The second argument of the recorded getAuthLink4Wx call is the return page URL-encoded
        // around an already URL-encoded plate. Decoding it once gives the page with the plate
        // still encoded.
        List<Object> args = lastArgs("IAuthorizationService", "getAuthLink4Wx");
        assertThat(URLDecoder.decode((String) args.get(1), "utf-8"))
            .isEqualTo("http://127.0.0.1:8080/pay.html?platenum=" + URLEncoder.encode("京C30007", "utf-8"));
        // A plate with no car in any park answers 404 with the not-in-park message.
        ObjectResponse absent = authPayUrlServiceImpl.request(request("plateNum", "京C39997"));
        assertThat(absent.getCode()).isEqualTo("404");
        assertThat(absent.getMsg()).isEqualTo("当前车辆不在场内");
    }

    @Test
    void chargeFeeTriesTheFeeOfAStay() {
        // The times are in seconds, and a 2h50m stay gives "6.00", a two-decimal string, where
        // queryFee gives the double 6.0.
        ObjectResponse fee = chargeFeeServiceImpl.request(request("parkCode", PARK, "enterTime", 1700000000L,
            "exitTime", 1700000000L + 3 * 3600 - 600));
        assertThat(((Map) fee.getData()).get("totalAmount")).isEqualTo("6.00");
        assertThat(chargeFeeServiceImpl.request(request("parkCode", PARK)).getCode()).isEqualTo("400");
    }
}
