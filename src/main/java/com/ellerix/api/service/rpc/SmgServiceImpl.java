/*
 * Exposes message sending as a service: the wrapped SMS request goes unchanged to the injected
 * message service, and its response is returned as is. Exceptions from that service propagate to
 * the caller.
 */
package com.ellerix.api.service.rpc;

import com.ellerix.api.SmgService;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.sms.SmsRequest;
import com.ellerix.api.service.msg.ISendMessageService;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmgServiceImpl implements SmgService {

    @Autowired
    private ISendMessageService sendMessageService;

    @Override
    public ObjectResponse<String> sendMsg(ApiBaseRequest<SmsRequest> smsRequest) throws Exception{
        return sendMessageService.sendMessage(smsRequest);
    }
}
