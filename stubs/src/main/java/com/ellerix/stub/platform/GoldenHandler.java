// Stand-in for the Golden (金财) e-invoice platform: merchant registration, buyer-title search, WeChat card
// templates and cards, card-pack authorisation and blue invoices, as form posts carrying appkey, timestamp
// and sign (MD5 of the sorted parameters and the app secret). Registrations are kept by taxpayer number and
// invoices by order; the callbacks the platform sends (registration result, invoice result) are computed
// from them.
package com.ellerix.stub.platform;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.SignTools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GoldenHandler implements PlatformHandler {

    @Value("${api.golden.appkey}")
    private String appkey;
    @Value("${api.golden.appsecret}")
    private String appsecret;
    @Autowired
    private PdfHostHandler pdfHost;

    private final Map<String, Map<String, String>> merchants = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> invoices = new ConcurrentHashMap<>();
    /** Card codes. */
    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis() / 1000);

    @Override
    public String prefix() {
        return "/golden";
    }

    @Override
    public StubReply handle(StubCall call) throws Exception {
        Map<String, String> p = call.params();
        if (!appkey.equals(p.get("appkey")) || !SignTools.getMySign(new HashMap<String, Object>(p), appsecret).equals(p.get("sign"))) {
            return reply("4001", "签名错误", null);
        }
        Map<String, String> invoice = invoices.get(String.valueOf(p.get("order_id")));
        switch (call.getPath()) {
            case "/merchant/register":
                merchants.put(p.get("taxpayer_num"), p);
                return reply("0", "success", new JSONObject(true).fluentPut("serial_no", p.get("serial_no")));
            case "/merchant/search":
                return search(p.get("buyer_title"));
            case "/card/create-template":
                return reply("0", "success",
                        new JSONObject(true).fluentPut("card_id", "card" + MD5encryptTool.getMD5(p.get("full_name")).substring(0, 16)));
            case "/invoice/blue":
                return blue(p);
            case "/authorize/authurl":
                if (invoice == null) {
                    return reply("4004", "订单不存在", null);
                }
                invoice.put("appid", p.get("appid"));
                return reply("0", "success", new JSONObject(true).fluentPut("auth_url", pdfHost.baseUrl(prefix()) + "/authorize/page?order_id="
                        + p.get("order_id") + "&money=" + p.get("money") + "&redirect_url=" + URLEncoder.encode(p.get("redirect_url"), "UTF-8")));
            case "/card/create":
                if (invoice == null || p.get("card_id") == null) {
                    return reply("4004", "订单或卡券模板不存在", null);
                }
                invoice.put("card_code", String.valueOf(seq.incrementAndGet()));
                Map<String, Object> card = new JSONObject(true).fluentPut("card_code", invoice.get("card_code"));
                card.put("openid", "o" + MD5encryptTool.getMD5(invoice.get("appid") + p.get("order_id")).substring(0, 27));
                return reply("0", "success", card);
            default:
                return StubReply.status(404, "no such Golden API");
        }
    }

    /** The registration result the platform posts to the register callback. */
    public Map<String, String> registerResult(String taxpayerNum) {
        Map<String, String> merchant = merchants.get(taxpayerNum);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("code", "0");
        result.put("taxpayer_num", taxpayerNum);
        result.put("taxpayer_name", merchant.get("taxpayer_name"));
        result.put("platform_code", "GP" + merchant.get("region_code"));
        result.put("registration_code", "R" + merchant.get("serial_no"));
        result.put("authorization_code", MD5encryptTool.getMD5(taxpayerNum).substring(0, 12));
        result.put("express_name", "顺丰");
        result.put("express_no", "SF" + merchant.get("serial_no"));
        return result;
    }

    /** The invoice result the platform posts to the invoice callback: issued, with its PDF. */
    public Map<String, String> invoiceResult(String orderId) {
        Map<String, String> invoice = invoices.get(orderId);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("notify_type", "invoice.blue");
        result.put("order_id", orderId);
        result.put("ticket_status", "2");
        result.put("message", "开票成功");
        result.put("pdf_url", pdfHost.url(invoice.get("ticket_sn")));
        for (String key : new String[] {"ticket_sn", "ticket_code", "ticket_date", "ticket_total_amount_has_tax",
            "ticket_total_amount_no_tax", "ticket_tax_amount", "check_code"}) {
            result.put(key, invoice.get(key));
        }
        return result;
    }

    private StubReply blue(Map<String, String> p) {
        if (p.get("order_id") == null || p.get("buyer_title") == null || p.get("goods_info") == null) {
            return reply("4002", "参数缺失", null);
        }
        BigDecimal noTax = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        for (Object goods : JSON.parseArray(p.get("goods_info"))) {
            noTax = noTax.add(((JSONObject) goods).getBigDecimal("total_price"));
            tax = tax.add(((JSONObject) goods).getBigDecimal("tax_amount"));
        }
        Map<String, String> invoice = new HashMap<>(p);
        String number = pdfHost.nextInvoiceNo();
        invoice.put("ticket_sn", number);
        invoice.put("ticket_code", "0110" + number);
        invoice.put("ticket_date", DateTools.getFormat(System.currentTimeMillis()));
        invoice.put("check_code", pdfHost.checkCode(p.get("order_id")));
        invoice.put("ticket_total_amount_has_tax", noTax.add(tax).toPlainString());
        invoice.put("ticket_total_amount_no_tax", noTax.toPlainString());
        invoice.put("ticket_tax_amount", tax.toPlainString());
        invoices.put(p.get("order_id"), invoice);
        Map<String, Object> data = new JSONObject(true).fluentPut("order_id", p.get("order_id"));
        data.put("state", 1);
        return reply("0", "success", data);
    }

    /** Registered merchants and invoiced buyers whose title holds the text. */
    private StubReply search(String title) {
        Map<String, String> found = new LinkedHashMap<>();
        merchants.values().stream().filter(m -> m.get("taxpayer_name").contains(title))
                .forEach(m -> found.put(m.get("taxpayer_num"), m.get("taxpayer_name")));
        invoices.values().stream().filter(i -> i.get("buyer_taxcode") != null && i.get("buyer_title").contains(title))
                .forEach(i -> found.put(i.get("buyer_taxcode"), i.get("buyer_title")));
        if (found.isEmpty()) {
            return reply("5004", "未找到匹配的企业", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        found.forEach((code, name) -> {
            Map<String, Object> row = new JSONObject(true).fluentPut("buyer_title", name);
            row.put("buyer_taxcode", code);
            list.add(row);
        });
        return reply("0", "success", list);
    }

    private static StubReply reply(String code, String msg, Object data) {
        Map<String, Object> body = new JSONObject(true).fluentPut("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return StubReply.json(body);
    }
}
