/*
 * Base for invoice tests. It injects InvoiceApi, JdbcTemplate, RedisUtils and the Golden and OSS
 * platform handlers. The helpers chain: request() builds a blue invoice request, issue() sends it
 * and expects code 200, goldenIssued() posts the Golden result callback for the order, and row()
 * and ossObject() read what was stored.
 */
package com.ellerix.api.service.invoice;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.InvoiceApi;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.stub.platform.GoldenHandler;
import com.ellerix.stub.platform.OssHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Invoices issued through the InvoiceApi bean, the rows they leave and what reached the platforms.
 */
public abstract class InvoiceTest extends ApiTest {

    /**
     * Starting at the current milliseconds keeps unique() values apart from rows left by earlier
     * runs against the same database.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    @Autowired
    protected InvoiceApi invoiceApi;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected RedisUtils redisUtils;
    @Autowired
    protected GoldenHandler golden;
    @Autowired
    protected OssHandler oss;

    /** A name or number not used before. */
    protected static String unique(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    /**
     * The trade numbers are joined with commas, for example "T1,T2". Buyer type, tax code, title
     * and email are fixed, and tests change fields on the result where needed.
     */
    protected static BlueInvoiceRequest request(Long parkId, String amount, String... tradeNos) {
        BlueInvoiceRequest request = new BlueInvoiceRequest();
        request.setParkId(parkId);
        request.setTradeNos(String.join(",", tradeNos));
        request.setBuyerTitleType(2);
        request.setBuyerTaxcode("91330100MA2B000001");
        request.setBuyerTitle("示例买方有限公司");
        request.setBuyerEmail("buyer@mail.example");
        request.setAmount(amount);
        request.setProductName("停车缴费");
        return request;
    }

    /** Issues the invoice and gives its order id. */
    protected String issue(BlueInvoiceRequest request) {
        ObjectResponse<?> response = invoiceApi.blueInvoice(request);
        assertThat(response.getCode()).isEqualTo("200");
        // On success data holds the new order id, whose prefix shows the channel used.
        return (String) response.getData();
    }

    /** Posts Golden's invoice-result callback for the order, as Golden does once it has issued it. */
    protected JSONObject goldenIssued(String orderId) throws Exception {
        // golden.invoiceResult builds the body Golden would send for this order. It is posted as
        // JSON text to /invoice/blue-push and the reply is parsed.
        return JSON.parseObject(postForText("/invoice/blue-push", JSON.toJSONString(golden.invoiceResult(orderId))));
    }

    protected Map<String, Object> row(String orderId) {
        // queryForMap throws unless exactly one row matches, so a missing or removed invoice fails
        // here.
        return jdbc.queryForMap("SELECT * FROM invoice_blue WHERE order_id = ?", orderId);
    }

    protected byte[] ossObject(String key) {
        // OSS objects are held under the bucket name followed by the key.
        return oss.object("api-bucket/" + key);
    }
}
