/*
 * Declares one message-push operation that takes an ApiBaseRequest and may throw any exception.
 */
package com.ellerix.api.service.msg;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 消息推送服务
 */
public interface ISendMessageService {

    ObjectResponse sendMessage(ApiBaseRequest request) throws Exception;

}
