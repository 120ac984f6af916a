/*
 * Exercises ThirdAutoPayService.autoPay against the auto-debit handler, which keeps a balance per
 * plate opened with openAccount. A covered debit must reach the platform with the cost times 100
 * and leave a paid OrderPay in the centre store under the returned trade number. An order named
 * only by its local id must resolve the same way. A debit the account cannot cover, or a park
 * without the service, leaves no payment, and in the second case the platform is not called at
 * all.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.ThirdAutoPayService;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.domain.request.pnc.AutopayRequest;
import com.ellerix.stub.platform.AutoPayPlatformHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Park 1552 debits through the FenMiao auto-debit platform (pid zwfmy). */
class ThirdAutoPayServiceImplTest extends ApiTest {

    @Autowired
    private ThirdAutoPayService thirdAutoPayService;

    @Autowired
    private AutoPayPlatformHandler autoPay;

    /**
     * The total equals the unpaid price with zero discount, so the whole price is to be debited;
     * orderNum may be null when orderId is set instead.
     */
    private AutopayRequest request(String orderNum, String unpayPrice) {
        AutopayRequest request = new AutopayRequest();
        request.setOrderNum(orderNum);
        request.setUnpayPrice(unpayPrice);
        request.setDiscountPrice("0");
        request.setTotalPrice(unpayPrice);
        return request;
    }

    @Test
    void aDebitTheAccountCoversIsPaidAndRecorded() {
        // The balance of 5000 covers the 1250 sent below, while the later account of 100 does not
        // cover 10000.
        autoPay.openAccount("京A456789", 5000);

        ObjectResponse answer = thirdAutoPayService.autoPay(request("P15521004", "12.5"), 1552L);

        assertThat(answer.getCode()).isEqualTo("200");
        JSONObject debit = lastCall("/zwfmy/autoPay").json();
        // parking_id P1552 and the plate come from the order P15521004 in park 1552, since the
        // request carries neither.
        assertThat(debit.getString("parking_id")).isEqualTo("P1552");
        assertThat(debit.getString("plate_num")).isEqualTo("京A456789");
        // real_cost is the price times 100, as a string: 12.5 gives 1250.
        assertThat(debit.getString("real_cost")).isEqualTo("1250");
        // answer.getData() is the trade number the service created; the payment stored under it
        // must point back to the order.
        OrderPay pay = store.getPayments().stream().filter(p -> answer.getData().equals(p.getTradeNo())).findFirst().get();
        assertThat(pay.getOrderNum()).isEqualTo("P15521004");
        assertThat(pay.getPayStatus()).isEqualTo(2);
        assertThat(pay.getPayChannel()).isEqualTo(7);
        assertThat(pay.getPaidPrice()).isEqualTo("12.5");

        // Named by its local order id alone; a price in fen that a double does not hold exactly
        OrderInfo byLocalId = store.enter(store.park(1552L).get(), "京Z10003", "蓝色", 1, 1, null, null, null, "L-Z10003");
        autoPay.openAccount("京Z10003", 5000);
        // 0.29 times 100 in double arithmetic is 28.999999999999996, so real_cost 29 rules out
        // plain truncation of the double product.
        AutopayRequest local = request(null, "0.29");
        local.setOrderId("L-Z10003");
        ObjectResponse paid = thirdAutoPayService.autoPay(local, 1552L);
        assertThat(lastCall("/zwfmy/autoPay").json().getString("real_cost")).isEqualTo("29");
        // The payment is matched by the entered order's number, so the local id L-Z10003 must have
        // been mapped back to that order.
        assertThat(payments(byLocalId)).extracting(OrderPay::getTradeNo).containsExactly((String) paid.getData());
    }

    /** Cars of their own: one in park 1552 whose account holds less than the cost, one in park 142. */
    @Test
    void aRefusedDebitOrAParkWithoutTheServiceRecordsNoPayment() {
        OrderInfo shortOfFunds = store.enter(store.park(1552L).get(), "京Z10001", "蓝色", 1, 1, null, null, null, null);
        autoPay.openAccount("京Z10001", 100);

        // The account holds 100 but 100 is sent as 10000, so the platform refuses the debit.
        ObjectResponse refused = thirdAutoPayService.autoPay(request(shortOfFunds.getOrderNum(), "100"), 1552L);
        assertThat(refused.getCode()).isEqualTo("500");
        assertThat(refused.getMsg()).isEqualTo("车场不支持代扣");
        // The refused debit still reached the platform, as its recorded plate and cost show.
        JSONObject debit = lastCall("/zwfmy/autoPay").json();
        assertThat(debit.getString("plate_num")).isEqualTo("京Z10001");
        assertThat(debit.getString("real_cost")).isEqualTo("10000");
        assertThat(payments(shortOfFunds)).isEmpty();

        OrderInfo in142 = store.enter(store.park(142L).get(), "京Z10002", "蓝色", 1, 1, null, null, null, null);
        // Park 142 lacks the auto-debit service, so the call count on /zwfmy/autoPay must stay the
        // same.
        int debits = platforms.calls("/zwfmy/autoPay").size();
        assertThat(thirdAutoPayService.autoPay(request(in142.getOrderNum(), "3"), 142L).getCode()).isEqualTo("500");
        assertThat(platforms.calls("/zwfmy/autoPay")).hasSize(debits);
        assertThat(payments(in142)).isEmpty();
    }

    private List<OrderPay> payments(OrderInfo order) {
        // Keeps every stored payment whose order number equals the given order's, using
        // CentreStore.filter.
        return CentreStore.filter(store.getPayments(), p -> order.getOrderNum().equals(p.getOrderNum()));
    }
}
