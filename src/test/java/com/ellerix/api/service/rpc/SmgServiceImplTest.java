/*
 * Checks SmgService.sendMsg with requests built by sms. Mobile and content together reach the
 * gateway's send path along with operator fields the request does not carry. A request without
 * content is refused with code 400 before any gateway call.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.ellerix.api.ApiTest;
import com.ellerix.api.SmgService;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.sms.SmsRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SmgServiceImplTest extends ApiTest {

    @Autowired
    private SmgService smgService;

    private static ApiBaseRequest<SmsRequest> sms(String mobile, String content) {
        SmsRequest sms = new SmsRequest();
        sms.setDesMobile(mobile);
        sms.setContent(content);
        ApiBaseRequest<SmsRequest> request = new ApiBaseRequest<>();
        // pid is always sms; only mobile and content vary, and content may be null.
        request.setPid("sms");
        request.setBizContent(sms);
        return request;
    }

    @Test
    void smsIsSentThroughTheGateway() throws Exception {
        ObjectResponse<String> response = smgService.sendMsg(sms("13800000000", "验证码1234"));
        assertThat(response.getCode()).isEqualTo("200");
        assertThat(response.getData()).isNotEmpty();

        Map<String, String> sent = lastCall("/sms/send").params();
        // The gateway uses the names DesMobile and Content; OperID, OperPass and AppendID 01 are
        // not in the request, so the service adds them itself.
        assertThat(sent).containsEntry("DesMobile", "13800000000").containsEntry("Content", "验证码1234")
                .containsEntry("OperID", "stub-sms").containsEntry("OperPass", "stub-sms-pass").containsEntry("AppendID", "01");
    }

    @Test
    void smsWithoutContentIsNotSent() throws Exception {
        // The count of calls under /sms is taken before the refused send and must be unchanged
        // afterwards.
        int before = platforms.calls("/sms").size();
        assertThat(smgService.sendMsg(sms("13800000000", null)).getCode()).isEqualTo("400");
        assertThat(platforms.calls("/sms")).hasSize(before);
    }
}
