// Stand-in for the WeChat official-account API (the paths weixin-java-mp calls): access tokens minted
// for the appid/secret pairs of the configured accounts (api.wx.configs; errcode 40125 for any other;
// StubToken, valid 7200 s) and checked on later calls, JS-API tickets, OAuth2 code -> openid, menus
// kept per appid and served back, template messages, and OCR of an ID card or business licence read from the
// uploaded file (its name and bytes).
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.common.config.WxMpProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

@Component
public class WxHandler implements PlatformHandler {

    @Autowired
    private WxMpProperties accounts;

    private static final long TOKEN_SECONDS = 7200;

    private final AtomicLong seq = new AtomicLong();

    private final Map<String, JSONObject> menus = new ConcurrentHashMap<>();

    private final Map<String, List<JSONObject>> conditionalMenus = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/wx";
    }

    @Override
    public StubReply handle(StubCall call) {
        Map<String, String> params = call.params();
        String path = call.getPath();
        if (path.equals("/cgi-bin/token")) {
            if (accounts.getConfigs().stream()
                    .noneMatch(c -> c.getAppId().equals(params.get("appid")) && c.getSecret().equals(params.get("secret")))) {
                return error(40125, "invalid appsecret");
            }
            String token = StubToken.mint(params.get("appid") + ":" + params.get("secret"));
            return StubReply.json(new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", TOKEN_SECONDS));
        }
        if (path.equals("/sns/oauth2/access_token")) {
            // Any code is accepted here and the secret is never checked: the openid is derived
            // from the appid and code, so the same code always yields the same openid. WeChat
            // instead rejects an invalid or reused code.
            String openId = "o" + md5(params.get("appid") + ":" + params.get("code")).substring(0, 27);
            return StubReply.json(new JSONObject().fluentPut("access_token", "OA" + md5(openId + seq.incrementAndGet()))
                    .fluentPut("expires_in", 7200).fluentPut("openid", openId).fluentPut("scope", "snsapi_base"));
        }
        String appId = accounts.getConfigs().stream()
                .filter(c -> StubToken.valid(params.get("access_token"), c.getAppId() + ":" + c.getSecret(), TOKEN_SECONDS))
                .map(WxMpProperties.MpConfig::getAppId).findFirst().orElse(null);
        if (appId == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        List<JSONObject> conditional = conditionalMenus.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>());
        switch (path) {
            case "/cgi-bin/ticket/getticket":
                return StubReply.json(ok().fluentPut("ticket", "TK" + md5(params.get("access_token") + ":" + params.get("type")))
                        .fluentPut("expires_in", 7200));
            case "/cgi-bin/menu/create":
                menus.put(appId, call.json());
                return StubReply.json(ok());
            case "/cgi-bin/menu/addconditional":
                String menuId = String.valueOf(400000000 + seq.incrementAndGet());
                conditional.add(call.json().fluentPut("menuid", menuId));
                return StubReply.json(new JSONObject().fluentPut("menuid", menuId));
            case "/cgi-bin/menu/get":
                if (!menus.containsKey(appId) && conditional.isEmpty()) {
                    return error(46003, "menu no exist");
                }
                return StubReply.json(new JSONObject().fluentPut("menu", menus.get(appId)).fluentPut("conditionalmenu", conditional));
            case "/cgi-bin/menu/delete":
                menus.remove(appId);
                conditional.clear();
                return StubReply.json(ok());
            case "/cgi-bin/menu/delconditional":
                String id = call.json().getString("menuid");
                return conditional.removeIf(m -> m.getString("menuid").equals(id)) ? StubReply.json(ok()) : error(46003, "menu no exist");
            case "/cgi-bin/message/template/send":
                // Only a missing or empty touser is rejected, and the template_id and data go
                // unchecked, while WeChat also rejects an unknown template_id.
                if (call.json().getString("touser") == null || call.json().getString("touser").isEmpty()) {
                    return error(40003, "invalid openid");
                }
                return StubReply.json(ok().fluentPut("msgid", seq.incrementAndGet()));
            case "/cv/ocr/idcard":
            case "/cv/ocr/bizlicense":
                return ocr(path.endsWith("idcard"), call);
            default:
                return StubReply.status(404, "no such api");
        }
    }

    /** The uploaded file's name (without extension) is the person or enterprise; the numbers come from its bytes. */
    private StubReply ocr(boolean idCard, StubCall call) {
        // Unlike WeChat's OCR, which reads the picture, the stub takes the name from the uploaded
        // file name and the number from the CRC32 of its bytes. It also accepts only a multipart
        // upload, not an img_url.
        String body = new String(call.getBytes(), StandardCharsets.ISO_8859_1);
        String boundary = call.getHeaders().get("content-type").replaceAll(".*boundary=", "");
        int nameAt = body.indexOf("filename=\"") + 10;
        String fileName = new String(body.substring(nameAt, body.indexOf('"', nameAt)).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
        int start = body.indexOf("\r\n\r\n", nameAt) + 4;
        byte[] image = Arrays.copyOfRange(call.getBytes(), start, body.indexOf("\r\n--" + boundary, start));
        if (image.length == 0) {
            return error(101000, "invalid image url or image data");
        }
        CRC32 crc = new CRC32();
        crc.update(image);
        String name = fileName.replaceAll("\\.[^.]*$", "");
        if (idCard) {
            return StubReply.json(ok().fluentPut("type", "Front").fluentPut("name", name)
                    .fluentPut("id", String.format("%018d", crc.getValue())));
        }
        return StubReply.json(ok().fluentPut("reg_num", String.format("%015d", crc.getValue())).fluentPut("enterprise_name", name));
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    private static StubReply error(int code, String msg) {
        return StubReply.json(new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", msg));
    }

    private static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
