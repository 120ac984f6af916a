/*
 * Checks WxService against the recorded Wx platform paths. It covers access token and JS ticket
 * fetched and cached in Redis per appid, refusal of an unknown appid, openId from an auth code,
 * entry and exit template messages, and ID card and business licence OCR. getTicket sends the
 * token that getToken cached, and a token already in Redis is returned without a new fetch. A
 * template send answers null on success and an error response on refusal.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.zip.CRC32;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.WxService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.request.PushEnterMessage4WX;
import com.ellerix.api.request.PushExitMessage4WX;
import com.ellerix.api.response.WxOcrResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

class WxServiceImplTest extends ApiTest {

    /**
     * The appid the configuration knows; its secret stub-wx-secret-0001 must appear on the token
     * request.
     */
    private static final String APP = "wxstub0000000001";

    @Autowired
    private WxService wxService;

    @Autowired
    private RedisUtils redisUtils;

    /** getToken and getTicket give a Map {name: value} as their data. */
    private static String dataOf(ObjectResponse<?> response, String name) {
        // The cast throws ClassCastException if data is not a Map, and toString throws
        // NullPointerException when the name is missing.
        return ((Map<?, ?>) response.getData()).get(name).toString();
    }

    @Test
    void tokenAndTicketAreFetchedAndCachedInRedis() {
        // Both keys are removed first, so the token and ticket must come from the platform and not
        // from an earlier cache.
        redisUtils.remove("WX_TOKEN_PRE:" + APP, "WX_JS_TICKET_PRE:" + APP);
        String token = dataOf(wxService.getToken(APP), "accessToken");
        assertThat(redisUtils.get("WX_TOKEN_PRE:" + APP)).isEqualTo(token);

        String ticket = dataOf(wxService.getTicket(APP), "ticket");
        assertThat(redisUtils.get("WX_JS_TICKET_PRE:" + APP)).isEqualTo(ticket);
        // The ticket request carries the token just cached, tying getTicket to what getToken
        // stored.
        assertThat(lastCall("/wx/cgi-bin/ticket/getticket").params()).containsEntry("access_token", token)
                .containsEntry("type", "jsapi");
        assertThat(platforms.calls("/wx/cgi-bin/token")).anySatisfy(c -> assertThat(c.params()).containsEntry("appid", APP)
                .containsEntry("secret", "stub-wx-secret-0001"));

        // A token put into Redis by hand, with a 60 expiry, is returned as is, which shows
        // getToken reads the cache before calling out.
        redisUtils.set("WX_TOKEN_PRE:" + APP, "cached-token", 60L);
        assertThat(dataOf(wxService.getToken(APP), "accessToken")).isEqualTo("cached-token");
        // Removed so the hand-set token is not returned to later calls.
        redisUtils.remove("WX_TOKEN_PRE:" + APP);
    }

    @Test
    void unknownAppidIsRefused() {
        ObjectResponse<String> response = wxService.getToken("wx-unknown");
        assertThat(response.getCode()).isEqualTo("500");
        assertThat(response.getMsg()).contains("wx-unknown");
    }

    @Test
    void openIdComesFromTheCode() {
        String openId = wxService.getOpenId(APP, "code-0001").getData();
        // Different codes must give different openIds; the newest oauth2 call is the one for
        // code-0002, because the second getOpenId runs inside this assertion.
        assertThat(openId).startsWith("o").isNotEqualTo(wxService.getOpenId(APP, "code-0002").getData());
        assertThat(lastCall("/wx/sns/oauth2/access_token").params()).containsEntry("appid", APP).containsEntry("code", "code-0002");
    }

    @Test
    void entryTemplateMessageIsSent() {
        PushEnterMessage4WX message = new PushEnterMessage4WX();
        message.setOpenId("o-user-enter");
        message.setPlateNum("京A12345");
        message.setParkName("测试停车场");
        message.setEnterTime(new Date());
        message.setUrl("http://127.0.0.1:8080/my.html");
        // enterMessage answers null on success; the body it sent is then read back from the
        // template send path.
        assertThat(wxService.enterMessage(message)).isNull();

        JSONObject sent = lastCall("/wx/cgi-bin/message/template/send").json();
        assertThat(sent.getString("touser")).isEqualTo("o-user-enter");
        assertThat(sent.getString("template_id")).isEqualTo("YOUR_ENTER_TEMPLATE_ID");
        assertThat(sent.getJSONObject("data").getJSONObject("keyword1").getString("value")).isEqualTo("京A12345");
        // The first line is built from the park name: 您已驶入 followed by 测试停车场.
        assertThat(sent.getJSONObject("data").getJSONObject("first").getString("value")).isEqualTo("您已驶入测试停车场");
    }

    @Test
    void exitTemplateMessageIsSentAndARefusalIsAnError() {
        PushExitMessage4WX message = new PushExitMessage4WX();
        message.setOpenId("o-user-exit");
        message.setPlateNum("京A12345");
        message.setParkName("测试停车场");
        message.setEnterTime(new Date());
        message.setExitTime(new Date());
        message.setPaidPrice("5.00");
        assertThat(wxService.exitMessage(message)).isNull();
        JSONObject sent = lastCall("/wx/cgi-bin/message/template/send").json();
        assertThat(sent.getString("template_id")).isEqualTo("YOUR_EXIT_TEMPLATE_ID");
        assertThat(sent.getJSONObject("data").getJSONObject("keyword5").getString("value")).isEqualTo("5.00");

        // Without an openId the same message is refused with code 500 instead of null.
        message.setOpenId(null);
        assertThat(wxService.exitMessage(message).getCode()).isEqualTo("500");
    }

    @Test
    void idCardAndBusinessLicenceAreRead(@TempDir File dir) throws Exception {
        byte[] image = "id card image".getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(image);
        // Type 1 reads an ID card: the name comes back from the file name 张三.jpg, and the number
        // is the CRC32 of the bytes padded with zeros to 18 digits.
        WxOcrResponse card = wxService.ocrImage(image, dir.getPath(), "张三.jpg", 1).getData();
        assertThat(card.getType()).isEqualTo("Front");
        assertThat(card.getIdCardName()).isEqualTo("张三");
        assertThat(card.getCardNumber()).isEqualTo(String.format("%018d", crc.getValue()));
        // ocrImage also writes the image bytes into dir under the given file name.
        assertThat(Files.readAllBytes(new File(dir, "张三.jpg").toPath())).isEqualTo(image);

        WxOcrResponse licence = wxService.ocrImage(image, dir.getPath(), "某某科技有限公司.png", 2).getData();
        assertThat(licence.getEnterpriseName()).isEqualTo("某某科技有限公司");
        // Type 2 reads a licence: the enterprise name is the file name without its extension, and
        // the registration number is the same CRC32 padded to 15 digits.
        assertThat(licence.getRegNum()).isEqualTo(String.format("%015d", crc.getValue()));
        // The licence request passes the access token in its query string.
        assertThat(lastCall("/wx/cv/ocr/bizlicense").getQuery()).contains("access_token=");
    }
}
