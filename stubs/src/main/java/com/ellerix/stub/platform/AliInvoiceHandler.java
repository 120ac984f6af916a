// Stand-in for the Ali e-invoice gateway (Piaotong channel): blue invoices, their status, buyer-title search
// and the WeChat card-pack link, as form posts with the accessId/accessSecret headers. Answers carry errCode
// "9999" when accepted. Invoices are kept by request serial number; an invoice is issued when queried, or
// fails when its buyer tax number is malformed.
package com.ellerix.stub.platform;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.commonbase.Base64Tools;
import com.ellerix.commonbase.DateTools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AliInvoiceHandler implements PlatformHandler {

    @Value("${api.ali-invoice.appkey}")
    private String accessId;
    @Value("${api.ali-invoice.appsecret}")
    private String accessSecret;
    @Autowired
    private PdfHostHandler pdfHost;

    private final Map<String, Map<String, String>> invoices = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/ali-invoice";
    }

    @Override
    public StubReply handle(StubCall call) {
        if (!accessId.equals(call.getHeaders().get("accessid")) || !accessSecret.equals(call.getHeaders().get("accesssecret"))) {
            return reply("1001", null);
        }
        Map<String, String> p = call.params();
        Map<String, String> invoice = invoices.get(String.valueOf(p.get("invoiceReqSerialNo")));
        switch (call.getPath()) {
            case "/invoice/openBlueInvoice":
                return open(p);
            case "/invoice/queryInvoice":
                return reply("9999", result(p.get("invoiceReqSerialNo"), invoice));
            case "/invoice/queryTitleInfo":
                Map<String, String> found = new LinkedHashMap<>();
                invoices.values().stream().filter(i -> i.get("buyerTaxpayerNum") != null && i.get("buyerName").contains(p.get("enterpriseName")))
                        .forEach(i -> found.put(i.get("buyerTaxpayerNum"), i.get("buyerName")));
                List<Map<String, Object>> titles = new ArrayList<>();
                found.forEach((code, name) -> {
                    Map<String, Object> title = new JSONObject(true).fluentPut("taxpayerNum", code);
                    title.put("enterpriseName", name);
                    titles.add(title);
                });
                return reply("9999", new JSONObject(true).fluentPut("titleInfoModelList", titles));
            case "/invoice/authWechatCard":
                if (invoice == null) {
                    return reply("1004", null);
                }
                String url = pdfHost.baseUrl(prefix()) + "/wechat/auth?serialNo=" + p.get("invoiceReqSerialNo");
                return reply("9999", new JSONObject(true).fluentPut("weChatAuthUrl", Base64Tools.encode2String(url)));
            default:
                return StubReply.status(404, "no such Ali invoice API");
        }
    }

    private StubReply open(Map<String, String> p) {
        if (p.get("taxpayerNum") == null || p.get("buyerName") == null || p.get("itemList") == null) {
            return reply("1002", null);
        }
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal noTax = BigDecimal.ZERO;
        for (Object o : JSON.parseArray(p.get("itemList"))) {
            JSONObject item = (JSONObject) o;
            amount = amount.add(item.getBigDecimal("invoiceAmount"));
            noTax = noTax.add(item.getBigDecimal("invoiceAmount").divide(BigDecimal.ONE.add(item.getBigDecimal("taxRateValue")), 2, RoundingMode.HALF_UP));
        }
        Map<String, String> invoice = new HashMap<>(p);
        String number = pdfHost.nextInvoiceNo();
        invoice.put("invoiceReqSerialNo", "PT" + System.currentTimeMillis() + number);
        invoice.put("invoiceNo", number);
        invoice.put("invoiceCode", "0330" + number);
        invoice.put("noTaxAmount", noTax.toPlainString());
        invoice.put("taxAmount", amount.subtract(noTax).toPlainString());
        invoices.put(invoice.get("invoiceReqSerialNo"), invoice);
        return reply("9999", new JSONObject(true).fluentPut("invoiceReqSerialNo", invoice.get("invoiceReqSerialNo")));
    }

    /** Issued ("0000") with its PDF, or failed ("9999") for an unknown serial number or a malformed buyer tax number. */
    private Map<String, Object> result(String serialNo, Map<String, String> invoice) {
        Map<String, Object> result = new JSONObject(true).fluentPut("invoiceReqSerialNo", serialNo);
        String buyerTaxNo = invoice == null ? null : invoice.get("buyerTaxpayerNum");
        if (invoice == null || buyerTaxNo != null && !buyerTaxNo.matches("[0-9A-Z]{15,20}")) {
            result.put("code", "9999");
            result.put("msg", invoice == null ? "开票请求流水号不存在" : "购方税号有误");
            return result;
        }
        invoice.putIfAbsent("invoiceDate", DateTools.getFormat(System.currentTimeMillis()));
        result.put("code", "0000");
        result.put("msg", "开票成功");
        result.put("downloadUrl", Base64Tools.encode2String(pdfHost.url(invoice.get("invoiceNo"))));
        result.put("securityCode", pdfHost.checkCode(serialNo));
        for (String key : new String[] {"invoiceNo", "invoiceCode", "invoiceDate", "noTaxAmount", "taxAmount"}) {
            result.put(key, invoice.get(key));
        }
        return result;
    }

    private static StubReply reply(String errCode, Object data) {
        Map<String, Object> body = new JSONObject(true).fluentPut("errCode", errCode);
        body.put("errMsg", "9999".equals(errCode) ? "success" : "请求被拒绝");
        if (data != null) {
            body.put("data", data);
        }
        return StubReply.json(body);
    }
}
