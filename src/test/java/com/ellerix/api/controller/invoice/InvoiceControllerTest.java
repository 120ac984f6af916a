/*
 * Exercises the invoice flow through the InvoiceTest base: merchant registration and its callback,
 * blue invoice issue and its result push, then the card and authorization pushes. Each issuing
 * test uses its own unique trade number. It then checks the callbacks by what they write: the
 * invoice row through jdbc, stored files through ossObject and outgoing notices through lastCall,
 * not just their SUCCESS answer.
 */
package com.ellerix.api.controller.invoice;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.service.invoice.InvoiceTest;
import com.ellerix.api.service.invoice.impl.InvoiceServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class InvoiceControllerTest extends InvoiceTest {

    /**
     * The body every accepted push must answer. It is compared as parsed JSON, so key order does
     * not matter.
     */
    private static final String SUCCESS = "{\"msg\":\"success\",\"code\":\"0\"}";

    @Autowired
    private InvoiceServiceImpl invoiceService;

    @Test
    void aRegisteredMerchantGetsItsCodesAndCardTemplate() throws Exception {
        // Resetting park 142's merchant to status 1 with no card or platform code makes the run
        // independent of earlier ones.
        jdbc.update("UPDATE invoice_merchant SET status = 1, card_id = NULL, platform_code = NULL WHERE park_id = 142");
        RegisterMerchantRequest request = new RegisterMerchantRequest();
        request.setTaxpayerNum("91110000MA00000142");
        request.setTaxpayerName("北京示例停车管理有限公司");
        request.setLegalPersonName("张三");
        request.setContactsName("张三");
        request.setPhone("13800000000");
        request.setProvinceName("北京市");
        request.setCityName("北京市");
        request.setAddress("朝阳区示例路1号");
        request.setTaxRegistrationCertificate("aW1hZ2U=");
        // Registration must send region code 110000 and the callback URL that the platform posts
        // its result to.
        assertThat(invoiceService.registerMerchant(request).getCode()).isEqualTo("200");
        assertThat(lastCall("/golden/merchant/register").params()).containsEntry("region_code", "110000")
                .containsEntry("callback_url", "http://127.0.0.1:8080/invoice/merchant/register");

        // Posting the platform's register result moves the merchant to status 3, stores platform
        // code GP110000 and requests a card template under the taxpayer name.
        String answer = postForText("/invoice/merchant/register", JSON.toJSONString(golden.registerResult("91110000MA00000142")));

        assertThat(JSON.parseObject(answer)).isEqualTo(JSON.parseObject(SUCCESS));
        assertThat(lastCall("/golden/card/create-template").params()).containsEntry("full_name", "北京示例停车管理有限公司");
        Map<String, Object> merchant = jdbc.queryForMap("SELECT * FROM invoice_merchant WHERE park_id = 142");
        assertThat(merchant).containsEntry("status", 3).containsEntry("platform_code", "GP110000");
        assertThat(merchant.get("card_id").toString()).startsWith("card");
        // With the phone cleared, the same request answers 400.
        request.setPhone(null);
        assertThat(invoiceService.registerMerchant(request).getCode()).isEqualTo("400");
    }

    @Test
    void anIssuedInvoiceIsStoredWithItsPdfAndImageAndReportedToThePhpPlatform() throws Exception {
        BlueInvoiceRequest request = request(null, "4.00", unique("T"));
        request.setSource(2);
        // The order is stored at issue, and source 2 and the configured taxpayer number are on the
        // row before any result arrives.
        String orderId = issue(request);
        assertThat(row(orderId)).containsEntry("source", 2).containsEntry("taxpayer_num", "91110000MA0ELLERIX");
        Map<String, String> result = golden.invoiceResult(orderId);

        // After the success result, the row takes status 2 and the ticket fields from that result.
        assertThat(goldenIssued(orderId)).isEqualTo(JSON.parseObject(SUCCESS));

        assertThat(row(orderId)).containsEntry("status", 2).containsEntry("ticket_sn", result.get("ticket_sn"))
                .containsEntry("check_code", result.get("check_code")).containsEntry("pdf_url", result.get("pdf_url"))
                .containsEntry("img_path", "invoice/img/" + orderId + ".png");
        // The PDF is read as ISO-8859-1 so that each byte maps to one char before the %PDF header
        // check. The image is checked by the PNG signature bytes.
        assertThat(new String(ossObject("invoice/pdf/" + orderId + ".pdf"), "ISO-8859-1")).startsWith("%PDF");
        assertThat(ossObject("invoice/img/" + orderId + ".png")).startsWith(0x89, 'P', 'N', 'G');
        // The cached response is keyed by order id, and its PDF URL contains the stored OSS path.
        assertThat(((InvoicePaperInfoResponse) redisUtils.get(orderId)).getPdfUrl()).contains("invoice/pdf/" + orderId + ".pdf");
        // The result notice must carry order status S for this order.
        JSONObject notice = lastCall("/php/invoice-result").json();
        assertThat(notice.getString("pid")).isEqualTo("ellerix-api");
        assertThat(notice.getJSONObject("bizContent")).containsEntry("orderId", orderId).containsEntry("orderStatus", "S");
    }

    @Test
    void aFailedOrUnknownInvoiceResult() throws Exception {
        BlueInvoiceRequest request = request(null, "4.00", unique("T"));
        request.setSource(2);
        String orderId = issue(request);
        Map<String, String> failed = new HashMap<>();
        failed.put("notify_type", "invoice.blue");
        failed.put("order_id", orderId);
        // ticket_status 0 marks a failure. The row gets status 0 with the message as remark, and
        // the notice carries order status E.
        failed.put("ticket_status", "0");
        failed.put("message", "税控盘离线");

        assertThat(postJson("/invoice/blue-push", failed)).isEqualTo(JSON.parseObject(SUCCESS));
        assertThat(row(orderId)).containsEntry("status", 0).containsEntry("remark", "税控盘离线");
        assertThat(lastCall("/php/invoice-result").json().getJSONObject("bizContent")).containsEntry("orderStatus", "E");
        // An unknown order id answers 404, and an unknown notify_type answers an empty body.
        failed.put("order_id", "ICE_unknown");
        assertThat(postJson("/invoice/blue-push", failed).getString("code")).isEqualTo("404");
        failed.put("notify_type", "invoice.other");
        assertThat(postForText("/invoice/blue-push", JSON.toJSONString(failed))).isEmpty();
    }

    @Test
    void theCardStatusIsStoredOnTheInvoice() throws Exception {
        String orderId = issue(request(142L, "4.00", unique("T")));
        Map<String, String> card = new HashMap<>();
        card.put("notify_type", "invoice.card");
        card.put("order_id", orderId);
        card.put("ticket_status", "4");
        card.put("card_code", "778899");
        card.put("openid", "oUser0001");

        // A card push with ticket_status 4 stores the card status, card code and openid as given.
        assertThat(postJson("/invoice/blue-push", card)).isEqualTo(JSON.parseObject(SUCCESS));
        assertThat(row(orderId)).containsEntry("card_status", "4").containsEntry("card_code", "778899").containsEntry("openid", "oUser0001");
    }

    @Test
    void anAuthorizedInvoiceBecomesACard() throws Exception {
        BlueInvoiceRequest request = request(null, "4.00", unique("T"));
        request.setSource(2);
        String orderId = issue(request);
        // The result must arrive before the auth push, because the card request carries the
        // invoice's ticket_sn.
        goldenIssued(orderId);

        // A known order answers an empty body, creates a card with the configured tax number and
        // name, sets card_status 3 and stores a card code.
        assertThat(postForText("/invoice/auth-push", "{\"order_id\":\"" + orderId + "\"}")).isEmpty();

        Map<String, String> sent = lastCall("/golden/card/create").params();
        assertThat(sent).containsEntry("order_id", orderId).containsEntry("tax_no", "91110000MA0ELLERIX")
                .containsEntry("tax_name", "北京示例智慧停车科技有限公司").containsEntry("ticket_sn", golden.invoiceResult(orderId).get("ticket_sn"));
        assertThat(sent.get("card_id")).isNotEmpty();
        assertThat(row(orderId)).containsEntry("card_status", "3");
        assertThat(row(orderId).get("card_code")).isNotNull();
        // An unknown order gets 404 with a message instead of the empty answer.
        assertThat(postJson("/invoice/auth-push", JSON.parseObject("{\"order_id\":\"ICE_unknown\"}")))
                .containsEntry("code", "404").containsEntry("msg", "order_id不存在");
    }
}
