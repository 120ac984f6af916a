/*
 * Drives InvoiceApi through each invoice channel, chosen by park. Park 142 issues through Golden
 * (ICE_ ids, channel 1), 1552 through Ali (PT ids, channel 2), 7 through BaiWang (BW ids, channel
 * 3), and 9001 gets 404. After issuing, tests check the platform request and the rows in
 * invoice_blue, invoice_blue_goods and invoice_trade. Then they follow the later steps: the result
 * callback or refresh that brings status to 2 with PDF and image in OSS and the paper info in
 * Redis, authorize links, buyer-title search, the repeat check, paged records, detail, lookup by
 * plate and the cached BaiWang token.
 */
package com.ellerix.api.service.invoice.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.api.request.InvoicePageRequest;
import com.ellerix.api.response.InvoiceDetailResponse;
import com.ellerix.api.response.InvoiceRecordResponse;
import com.ellerix.api.service.handle.invoice.BaiWangHandle;
import com.ellerix.api.service.invoice.InvoiceTest;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.stub.platform.StubCall;
import com.github.pagehelper.Page;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class InvoiceApiImplTest extends InvoiceTest {

    @Autowired
    private BaiWangHandle baiWangHandle;

    @Test
    void aGoldenParkIssuesThroughGolden() {
        String[] trades = {unique("T"), unique("T")};
        String orderId = issue(request(142L, "4.00", trades));

        assertThat(orderId).startsWith("ICE_");
        Map<String, String> form = lastCall("/golden/invoice/blue").params();
        assertThat(form).containsEntry("order_id", orderId).containsEntry("taxpayer_num", "91110000MA00000142")
                .containsEntry("machine_no", "499000000142").containsEntry("invoice_type_code", "032")
                .containsEntry("callback_url", "http://127.0.0.1:8080/invoice/blue-push");
        JSONObject goods = JSON.parseArray(form.get("goods_info")).getJSONObject(0);
        // The 4.00 is tax-inclusive at the 0.06 rate stored below: 4.00 / 1.06 = 3.7736, which
        // rounds to 3.77, and the tax is 4.00 - 3.77 = 0.23.
        assertThat(goods.getString("total_price")).isEqualTo("3.77");
        assertThat(goods.getString("tax_amount")).isEqualTo("0.23");
        assertThat(row(orderId)).containsEntry("channel", 1).containsEntry("status", 1).containsEntry("park_id", 142L)
                .containsEntry("fee", "4.00").containsEntry("fee_without_tax", "3.77").containsEntry("tax", "0.23");
        Map<String, Object> stored = jdbc.queryForMap("SELECT * FROM invoice_blue_goods WHERE order_id = ?", orderId);
        // The goods amounts are read as BigDecimal and compared by value, so a different scale
        // such as 4.0000 still matches.
        assertThat((BigDecimal) stored.get("price")).isEqualByComparingTo("4.00");
        assertThat((BigDecimal) stored.get("total_price")).isEqualByComparingTo("3.77");
        assertThat((BigDecimal) stored.get("tax_rate")).isEqualByComparingTo("0.06");
        // One invoice_trade row per trade number, in the order the numbers were joined.
        assertThat(jdbc.queryForList("SELECT trade_no FROM invoice_trade WHERE order_id = ?", String.class, orderId))
                .containsExactly(trades);

        BlueInvoiceRequest invalid = request(142L, "4.00", trades);
        invalid.setBuyerTitle(null);
        // A missing buyer title gives 400, even though the trades are the same as above.
        assertThat(invoiceApi.blueInvoice(invalid).getCode()).isEqualTo("400");
        assertThat(invoiceApi.blueInvoice(request(9001L, "4.00", unique("T"))).getCode()).isEqualTo("404");
    }

    @Test
    void anAliParkIssuesThroughAliAndAReissueReplacesTheFirstInvoice() {
        String trade = unique("T");
        String first = issue(request(1552L, "10.60", trade));
        // Issuing the same trade again gives a new PT id. The trade now points only to the second
        // invoice, and the first invoice's row is gone from invoice_blue.
        String second = issue(request(1552L, "10.60", trade));

        assertThat(second).startsWith("PT").isNotEqualTo(first);
        StubCall call = lastCall("/ali-invoice/invoice/openBlueInvoice");
        assertThat(call.getHeaders()).containsEntry("accessid", "ali-invoice-0001");
        assertThat(call.params()).containsEntry("taxpayerNum", "91330100MA00001552").containsEntry("buyerName", "示例买方有限公司");
        assertThat(row(second)).containsEntry("channel", 2).containsEntry("status", 1);
        assertThat(jdbc.queryForList("SELECT order_id FROM invoice_trade WHERE trade_no = ?", String.class, trade)).containsExactly(second);
        assertThat(jdbc.queryForList("SELECT id FROM invoice_blue WHERE order_id = ?", first)).isEmpty();
    }

    @Test
    void aBaiWangParkIssuesThroughBaiWangThenThePdfIsFetchedAndTheCardLinkGiven() throws Exception {
        String orderId = issue(request(7L, "10.30", unique("T")));

        assertThat(orderId).startsWith("BW");
        JSONObject data = lastCall("/baiwang/open_access/buss/exec.open").json().getJSONObject("data");
        assertThat(data.getString("order_num")).isEqualTo(orderId);
        // 10.30 at a 0.03 rate splits into 10.30 / 1.03 = 10 and a tax of 0.3. The BaiWang body
        // carries these without trailing zeros: jshj 10.3, hjje 10, hjse 0.3.
        assertThat(data.getString("jshj")).isEqualTo("10.3");
        assertThat(data.getString("hjje")).isEqualTo("10");
        assertThat(data.getString("hjse")).isEqualTo("0.3");
        assertThat(data.getString("xsf_yhzh")).isEqualTo("示例银行上城支行6200000000000007");
        assertThat(row(orderId)).containsEntry("channel", 3).containsEntry("status", 1).containsEntry("tax", "0.3");

        // The row is still at status 1 right after issue. await polls until the PDF step has moved
        // it to status 2.
        await(() -> Integer.valueOf(2).equals(row(orderId).get("status")));
        Map<String, Object> issued = row(orderId);
        assertThat(issued.get("ticket_date").toString()).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d");
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so the %PDF header can be
        // compared as text. The image must start with the PNG signature bytes.
        assertThat(new String(ossObject("invoice/pdf/" + orderId + ".pdf"), "ISO-8859-1")).startsWith("%PDF");
        assertThat(ossObject("invoice/img/" + orderId + ".png")).startsWith(0x89, 'P', 'N', 'G');
        assertThat(((InvoicePaperInfoResponse) redisUtils.get(orderId)).getImgUrl()).contains("invoice/img/" + orderId + ".png");

        ObjectResponse<String> link = invoiceApi.authorize(authorize(orderId));
        // The card link is built from the invoice row's ticket_code and ticket_sn.
        assertThat(link.getData()).contains("/baiwang/card/auth?fp_dm=" + issued.get("ticket_code") + "&fp_hm=" + issued.get("ticket_sn"));
    }

    @Test
    void authorizeGivesTheCardPackLinkOfTheInvoicesChannel() {
        String goldenOrder = issue(request(142L, "4.00", unique("T")));
        String aliOrder = issue(request(1552L, "5.30", unique("T")));

        // The Golden link carries money=4.00, the invoice's fee, not the "1" in the authorize
        // request.
        assertThat(invoiceApi.authorize(authorize(goldenOrder)).getData())
                .contains("/golden/authorize/page?order_id=" + goldenOrder + "&money=4.00");
        assertThat(lastCall("/golden/authorize/authurl").params()).containsEntry("appid", "wx0000000000000001")
                .containsEntry("callback_url", "http://127.0.0.1:8080/invoice/auth-push");
        assertThat(invoiceApi.authorize(authorize(aliOrder)).getData()).contains("/ali-invoice/wechat/auth?serialNo=" + aliOrder);
        // An order id with no invoice gives 404.
        assertThat(invoiceApi.authorize(authorize("ICE_unknown")).getCode()).isEqualTo("404");
    }

    @Test
    void blueResultAndShowInvoiceReadRedisThenTheRow() throws Exception {
        String orderId = issue(request(142L, "4.00", unique("T")));
        // Before Golden's result callback, the blue result is not ready and gives 500.
        assertThat(invoiceApi.getBlueResult(orderId).getCode()).isEqualTo("500");

        goldenIssued(orderId);
        assertThat(invoiceApi.getBlueResult(orderId).getCode()).isEqualTo("200");
        // With the Redis entry present, showInvoice returns what Redis holds. After the entry is
        // removed, both calls still succeed from the row, which gives the image and PDF URLs.
        assertThat(invoiceApi.showInvoice(orderId).getData()).isEqualTo(redisUtils.get(orderId));
        redisUtils.remove(orderId);
        assertThat(invoiceApi.getBlueResult(orderId).getCode()).isEqualTo("200");
        InvoicePaperInfoResponse paper = invoiceApi.showInvoice(orderId).getData();
        assertThat(paper.getImgUrl()).contains("invoice/img/" + orderId + ".png");
        assertThat(paper.getPdfUrl()).contains("invoice/pdf/" + orderId + ".pdf");
        // Unknown order ids give 500 here, unlike getInvoiceDetail, which gives 404.
        assertThat(invoiceApi.getBlueResult("ICE_unknown").getCode()).isEqualTo("500");
        assertThat(invoiceApi.showInvoice("ICE_unknown").getCode()).isEqualTo("500");
    }

    @Test
    void buyerTitlesComeFromGoldenOrElseFromAli() {
        String goldenBuyer = unique("金财买方");
        String aliBuyer = unique("票通买方");
        BlueInvoiceRequest viaGolden = request(142L, "1.00", unique("T"));
        viaGolden.setBuyerTitle(goldenBuyer);
        issue(viaGolden);
        BlueInvoiceRequest viaAli = request(1552L, "1.00", unique("T"));
        viaAli.setBuyerTitle(aliBuyer);
        viaAli.setBuyerTaxcode("91330100MA2B000002");
        issue(viaAli);

        SearchMerchantResponse found = invoiceApi.searchMerchant(search(goldenBuyer)).getData().get(0);
        assertThat(found.getBuyer_title()).isEqualTo(goldenBuyer);
        assertThat(found.getBuyer_taxcode()).isEqualTo("91330100MA2B000001");
        // The Ali title query count is taken just before the second search, so it must rise by
        // exactly one for the Ali buyer.
        int aliCalls = platforms.calls("/ali-invoice/invoice/queryTitleInfo").size();
        found = invoiceApi.searchMerchant(search(aliBuyer)).getData().get(0);
        assertThat(found.getBuyer_title()).isEqualTo(aliBuyer);
        assertThat(found.getBuyer_taxcode()).isEqualTo("91330100MA2B000002");
        assertThat(platforms.calls("/ali-invoice/invoice/queryTitleInfo")).hasSize(aliCalls + 1);
        // A title no invoice used gives 500. A request with no title gives 400.
        assertThat(invoiceApi.searchMerchant(search(unique("无此企业"))).getCode()).isEqualTo("500");
        assertThat(invoiceApi.searchMerchant(new SearchMerchantRequest()).getCode()).isEqualTo("400");
    }

    @Test
    void aTradeWhoseInvoiceIsIssuedIsRefusedAsRepeated() throws Exception {
        String trade = unique("T");
        String orderId = issue(request(142L, "4.00", trade));
        // While the invoice waits for its result, the trade is not yet a repeat and gives 200.
        assertThat(invoiceApi.validateRepeate(trade).getCode()).isEqualTo("200");

        goldenIssued(orderId);
        // Once the result callback has marked it issued, a list that contains the trade gives 405,
        // even when the other trade in the list is new.
        assertThat(invoiceApi.validateRepeate(unique("T") + "," + trade).getCode()).isEqualTo("405");
    }

    @Test
    void invoiceRecordsComeNewestFirstByPage() {
        // A user id from nanoTime modulo 10^9 fits an int and differs between runs, so only this
        // test's three invoices are counted.
        int user = (int) (System.nanoTime() % 1000000000L);
        String[] orders = new String[3];
        for (int i = 0; i < 3; i++) {
            BlueInvoiceRequest request = request(142L, "2.00", unique("T"));
            request.setMpUserId(user);
            orders[i] = issue(request);
        }
        InvoicePageRequest page = new InvoicePageRequest();
        page.setPageNo(1);
        page.setPageSize(2);
        page.setStartTime(DateTools.unixTimestamp() - 60);
        page.setEndTime(DateTools.unixTimestamp() + 60);

        List<InvoiceRecordResponse> records = invoiceApi.getInvoiceRecords(user, page).getData();
        // Newest first with page size 2: orders[2] then orders[1]. The PageHelper Page still
        // reports all 3 records in total.
        assertThat(records).extracting(InvoiceRecordResponse::getOrderId).containsExactly(orders[2], orders[1]);
        assertThat(((Page<?>) records).getTotal()).isEqualTo(3);
        // Filtering on source 2 leaves none of these invoices.
        page.setSource(2);
        assertThat(invoiceApi.getInvoiceRecords(user, page).getData()).isEmpty();
    }

    @Test
    void invoiceDetailJoinsItsTradeNumbers() {
        String[] trades = {unique("T"), unique("T")};
        String orderId = issue(request(142L, "4.00", trades));

        InvoiceDetailResponse detail = invoiceApi.getInvoiceDetail(orderId).getData();
        // The detail joins the invoice's trade numbers with a comma, in the order they were
        // issued.
        assertThat(detail.getTradeNo()).isEqualTo(trades[0] + "," + trades[1]);
        assertThat(detail.getBuyerTitle()).isEqualTo("示例买方有限公司");
        assertThat(detail.getFee()).isEqualTo("4.00");
        assertThat(invoiceApi.getInvoiceDetail("ICE_unknown").getCode()).isEqualTo("404");
    }

    @Test
    void checkedTradeNumbersAreFoundByPlate() {
        String plate = unique("浙Z");
        String trade = unique("T");
        BlueInvoiceRequest request = request(142L, "4.00", trade);
        // The second of the two plates is the one looked up below.
        request.setPlateNums(unique("浙Y") + "," + plate);
        String orderId = issue(request);
        // Status 3 is set straight in the table; the lookup below then finds this invoice's trade
        // by plate.
        jdbc.update("UPDATE invoice_blue SET status = 3 WHERE order_id = ?", orderId);

        assertThat(invoiceApi.getCheckedTradeNoList(unique("浙X"), Collections.singletonList(plate)).getData()).containsExactly(trade);
        // A plate with no such invoice gives 404.
        assertThat(invoiceApi.getCheckedTradeNoList(unique("浙X"), Arrays.asList(unique("浙W"))).getCode()).isEqualTo("404");
    }

    @Test
    void aliRefreshStoresIssuedInvoicesAndFailsRefusedOnes() throws Exception {
        String issued = issue(request(1552L, "10.60", unique("T")));
        BlueInvoiceRequest badBuyer = request(1552L, "10.60", unique("T"));
        // The Ali stub refuses tax code "12345". The refresh marks that invoice with status -2 and
        // the remark 购方税号有误.
        badBuyer.setBuyerTaxcode("12345");
        String refused = issue(badBuyer);

        assertThat(invoiceApi.updateAliInvoice().getCode()).isEqualTo("200");

        Map<String, Object> row = row(issued);
        assertThat(row).containsEntry("status", 2).containsEntry("pdf_path", "invoice/pdf/" + issued + ".pdf")
                .containsEntry("fee_without_tax", "10.00").containsEntry("tax", "0.60");
        assertThat(row.get("pdf_url").toString()).endsWith("/pdf/" + row.get("ticket_sn") + ".pdf");
        assertThat(new String(ossObject("invoice/pdf/" + issued + ".pdf"), "ISO-8859-1")).startsWith("%PDF");
        assertThat(ossObject("invoice/img/" + issued + ".png")).startsWith(0x89, 'P', 'N', 'G');
        assertThat(((InvoicePaperInfoResponse) redisUtils.get(issued)).getPdfUrl()).contains("invoice/pdf/" + issued + ".pdf");
        assertThat(row(refused)).containsEntry("status", -2).containsEntry("remark", "购方税号有误");
    }

    @Test
    void theBaiWangTokenIsCachedInRedis() {
        // The cached token is removed first so that the first getToken must call the token
        // endpoint. The second call is served from Redis, which leaves exactly one more call.
        redisUtils.remove("BW_TOKEN_PRE:baiwang-open-0001");
        int calls = platforms.calls("/baiwang/open_access/access/token.open").size();

        String token = baiWangHandle.getToken().getData();

        assertThat(redisUtils.get("BW_TOKEN_PRE:baiwang-open-0001")).isEqualTo(token);
        assertThat(baiWangHandle.getToken().getData()).isEqualTo(token);
        assertThat(platforms.calls("/baiwang/open_access/access/token.open")).hasSize(calls + 1);
    }

    private static AuthorizeRequest authorize(String orderId) {
        AuthorizeRequest request = new AuthorizeRequest();
        request.setOrder_id(orderId);
        // money is "1", but the tests expect the link to carry the invoice fee instead.
        request.setRedirect_url("http://h5.example/back");
        request.setMoney("1");
        request.setAppid("wx0000000000000001");
        return request;
    }

    private static SearchMerchantRequest search(String title) {
        SearchMerchantRequest request = new SearchMerchantRequest();
        // Only the title is set, which is enough for a search; a request with no title gives 400.
        request.setBuyerTitle(title);
        return request;
    }
}
