/*
 * Tests invoice application for paid payments: three payments are put in the shared store, two in
 * park 142 and one in park 1552, and applied for in one request. The service is expected to answer
 * with one application per park, summing each park's paid amounts and writing one invoice_blue row
 * per park keyed by "JING_DI_" plus the serial. selectByThirdId reports status 2 while the
 * application is pending, stays at 2 when only park 1552's row is set to 2, and turns to 1 once
 * park 142's order also goes through goldenIssued. An unknown serial yields a message instead of
 * data.
 */
package com.ellerix.api.service.invoice.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.ellerix.api.domain.response.jindi.ApplyInvoiceRequest;
import com.ellerix.api.domain.response.jindi.ApplyInvoiceResponse;
import com.ellerix.api.service.invoice.InvoiceTest;
import com.ellerix.api.service.invoice.JindiInvoiceService;
import com.ellerix.commonbase.domain.OrderPay;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class JindiInvoiceServiceImplTest extends InvoiceTest {

    @Autowired
    private JindiInvoiceService jindiInvoiceService;

    @Test
    @SuppressWarnings("unchecked")
    void anApplicationIsInvoicedPerParkAndLookedUpBySerial() throws Exception {
        // Park 142 gets 5.50 + 10 = 15.50 and park 1552 gets 3, so the request must split into
        // exactly two applications.
        List<String> trades = Arrays.asList(pay(9100001L, 142L, "5.50"), pay(9100002L, 142L, "10"), pay(9100003L, 1552L, "3"));
        ApplyInvoiceRequest request = new ApplyInvoiceRequest();
        // The serial is time-based, so the third_id derived from it differs between runs and the
        // lookups below find only this run's rows.
        request.setSerialId(System.currentTimeMillis());
        request.setInvoiceType(1);
        request.setPayer("金地示例买方有限公司");
        request.setPayerTaxNum("91440300MA5F000001");
        request.setEmail("jindi@mail.example");

        List<ApplyInvoiceResponse> applied = (List<ApplyInvoiceResponse>) jindiInvoiceService.jindiInvoiceApply(request, trades).getData();

        assertThat(applied).hasSize(2);
        // Park 142's application is the one with two apply ids, since park 1552 has only one
        // payment.
        ApplyInvoiceResponse park142 = applied.stream().filter(a -> a.getApplyIds().size() == 2).findFirst().get();
        assertThat(park142.getPayAmount()).isEqualByComparingTo("15.50");
        // Ids keep the order in which the trade numbers were passed.
        assertThat(park142.getApplyIds()).extracting(ApplyInvoiceResponse.InvoiceaDetail::getId).containsExactly(9100001L, 9100002L);
        assertThat(park142.getApplyIds().get(0).getLotId()).isEqualTo("P1553135088");
        assertThat(store.getInvoicedTradeNos()).containsAll(trades);
        // third_id is "JING_DI_" followed by the serial, and park_id narrows the result to park
        // 142's single row.
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM invoice_blue WHERE third_id = ? AND park_id = 142", "JING_DI_" + request.getSerialId());
        assertThat(row).containsEntry("fee", "15.50").containsEntry("buyer_title_type", 2).containsEntry("channel", 1);

        // Right after applying, no invoice is issued yet, so the status is 2.
        assertThat(jindiInvoiceService.selectByThirdId(request.getSerialId()).getData()).isEqualTo(status(2));
        // The application is issued only when the invoices of both parks are
        jdbc.update("UPDATE invoice_blue SET status = 2 WHERE third_id = ? AND park_id = 1552", "JING_DI_" + request.getSerialId());
        // Setting park 1552's row to 2 is not enough on its own, because park 142's invoice is
        // still unissued.
        assertThat(jindiInvoiceService.selectByThirdId(request.getSerialId()).getData()).isEqualTo(status(2));
        // The order id comes from park 142's row, so this step covers the remaining park.
        goldenIssued(row.get("order_id").toString());
        assertThat(jindiInvoiceService.selectByThirdId(request.getSerialId()).getData()).isEqualTo(status(1));
        // A serial with no rows, such as -1, gets the message text instead of a status map.
        assertThat(jindiInvoiceService.selectByThirdId(-1L).getMsg()).isEqualTo("请求流水号不存在");
    }

    /** A paid payment of the park added to the centre, by trade number. */
    private String pay(Long id, Long parkId, String paid) {
        OrderPay pay = new OrderPay();
        pay.setId(id);
        pay.setParkId(parkId);
        // The trade number is unique per call, and the order number copies it, so each payment can
        // be found again by the returned trade number.
        pay.setTradeNo(unique("TJ"));
        pay.setOrderNum(pay.getTradeNo());
        pay.setPayStatus(2);
        pay.setPaidPrice(paid);
        store.getPayments().add(pay);
        return pay.getTradeNo();
    }

    /**
     * selectByThirdId's data is compared by map equality, so it must hold exactly the single
     * "status" entry.
     */
    private static Map<String, Integer> status(int status) {
        return java.util.Collections.singletonMap("status", status);
    }
}
