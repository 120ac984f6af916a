/*
 * Declares sending an SMS from a wrapped SmsRequest, which returns a string result and can throw
 * any Exception.
 */
package com.ellerix.api;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.sms.SmsRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 短信服务
 */
public interface SmgService {

    ObjectResponse<String> sendMsg(ApiBaseRequest<SmsRequest> request) throws Exception;
}
