// Stand-in for the BaiWang (百旺) open platform: access tokens for the open id and app secret, and the
// business services sent to exec.open (blue invoice, PDF download address, delivery by mail, WeChat card
// authorisation link). Tokens (StubToken, over the open id and secret) hold for 7200 s, so they stay
// valid across restarts; invoices are kept by order number.
package com.ellerix.stub.platform;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.commonbase.DateTools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BaiWangHandler implements PlatformHandler {

    private static final long TOKEN_SECONDS = 7200;

    @Value("${api.baiwang.open-id}")
    private String openId;
    @Value("${api.baiwang.app-secret}")
    private String appSecret;
    @Autowired
    private PdfHostHandler pdfHost;

    private final Map<String, JSONObject> invoices = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/baiwang";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject body = call.json();
        if ("/open_access/access/token.open".equals(call.getPath())) {
            if (!openId.equals(body.getString("openid")) || !appSecret.equals(body.getString("app_secret"))) {
                return reply(null, "openid或app_secret错误");
            }
            String token = StubToken.mint(openId + ":" + appSecret);
            return reply(new JSONObject(true).fluentPut("access_token", token).fluentPut("expires_in", TOKEN_SECONDS), null);
        }
        if (!"/open_access/buss/exec.open".equals(call.getPath())) {
            return StubReply.status(404, "no such BaiWang API");
        }
        if (!StubToken.valid(body.getString("access_token"), openId + ":" + appSecret, TOKEN_SECONDS)) {
            return reply(null, "access_token无效");
        }
        JSONObject data = body.getJSONObject("data");
        JSONObject invoice = invoices.get(String.valueOf(data.getString("order_num")));
        switch (body.getString("serviceKey")) {
            case "ebi_InvoiceHandle_newBlueInvoice":
                String number = pdfHost.nextInvoiceNo();
                data.put("fp_hm", number);
                data.put("fp_dm", "0440" + number);
                data.put("kprq", DateTools.getFormat("yyyyMMddHHmmss", new java.util.Date()));
                data.put("jym", pdfHost.checkCode(number));
                invoices.put(data.getString("order_num"), data);
                Map<String, Object> row = new JSONObject(true).fluentPut("order_num", data.getString("order_num"));
                for (String key : new String[] {"fp_hm", "fp_dm", "kprq", "jym"}) {
                    row.put(key, data.getString(key));
                }
                return reply(Collections.singletonList(row), null);
            case "ebi_InvoiceHandle_getInvoiceDownloadUrl":
                return invoice == null ? reply(null, "订单不存在")
                        : reply(new JSONObject(true).fluentPut("fp_url", pdfHost.url(invoice.getString("fp_hm"))), null);
            case "ebi_InvoiceHandle_newInvoiceDelay":
                if (invoice == null) {
                    return reply(null, "订单不存在");
                }
                invoice.put("jff_email", data.getString("jff_email"));
                return reply(new JSONObject(true).fluentPut("order_num", data.getString("order_num")), null);
            case "piaoju_hydzfp_card_getAtuhurl":
                boolean issued = invoices.values().stream().anyMatch(i -> i.getString("fp_hm").equals(data.getString("fp_hm"))
                        && i.getString("fp_dm").equals(data.getString("fp_dm")) && i.getString("nsrsbh").equals(data.getString("nsrsbh")));
                return !issued ? reply(null, "发票不存在") : reply(new JSONObject(true).fluentPut("url", pdfHost.baseUrl(prefix())
                        + "/card/auth?fp_dm=" + data.getString("fp_dm") + "&fp_hm=" + data.getString("fp_hm")), null);
            default:
                return reply(null, "未知服务");
        }
    }

    private static StubReply reply(Object rows, String message) {
        Map<String, Object> body = new JSONObject(true).fluentPut("result", rows != null ? "success" : "fail");
        body.put(rows != null ? "rows" : "message", rows != null ? rows : message);
        return StubReply.json(body);
    }
}
