/*
 * Base class for third-party push handlers, with one method for each event type. Each method
 * returns success unless a subclass overrides it. An event a handler does not override is
 * therefore reported to AbstractPushService as a successful push.
 */
package com.ellerix.api.service.open.push;

import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

public abstract class PushHandle {

    public ObjectResponse parkPush(ThirdInfo thirdInfo,SendRequest sendRequest) {
        return ResponseUtils.returnSuccessResponse();
    }

    public ObjectResponse enterPush(ThirdInfo thirdInfo,SendRequest sendRequest){
        return ResponseUtils.returnSuccessResponse();
    }

    public ObjectResponse exitPush(ThirdInfo thirdInfo,SendRequest sendRequest){
        return ResponseUtils.returnSuccessResponse();
    }

    public ObjectResponse payPush(ThirdInfo thirdInfo,SendRequest sendRequest){
        return ResponseUtils.returnSuccessResponse();
    }

    public ObjectResponse autoPayPush(ThirdInfo thirdInfo,SendRequest sendRequest){
        return ResponseUtils.returnSuccessResponse();
    }



}
