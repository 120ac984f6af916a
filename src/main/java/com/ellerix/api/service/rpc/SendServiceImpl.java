/*
 * Validates a send request, picks a push implementation by the request's service type through the
 * factory, and returns that implementation's response. Failures become error responses instead of
 * propagating.
 */
package com.ellerix.api.service.rpc;

import com.ellerix.api.service.factory.PushServiceFactory;
import com.ellerix.api.service.open.push.AbstractPushService;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;
import com.ellerix.commonbase.validator.Validator;
import com.ellerix.datacenter.api.SendService;
import com.ellerix.datacenter.api.request.SendRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SendServiceImpl implements SendService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public ObjectResponse send(SendRequest sendRequest) {
        try {
            if (Validator.validate(sendRequest)) {
                // Validation runs first, so the factory only sees requests that passed it.
                AbstractPushService sendService = PushServiceFactory.createService(sendRequest.getServiceType());
                return sendService.push(sendRequest);
            } else {
                return new ObjectResponse("400", CodeConstants.getName("400"));
            }
        } catch (ResponseBodyException e) {
            return new ObjectResponse(e.getErrCode(), e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("<推送业务> 出现异常，参数：{}, error：{}", sendRequest, e.getMessage());
            return new ObjectResponse("500", CodeConstants.getName("500"));
        }
    }
}
