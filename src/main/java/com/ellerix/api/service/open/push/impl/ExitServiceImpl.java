/*
 * Vehicle-exit push service. AbstractPushService handles the lookup, filtering and failure
 * aggregation. This subclass only routes each third party's push to the handler's exitPush.
 */
package com.ellerix.api.service.open.push.impl;

import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.service.open.push.AbstractPushService;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.SendRequest;

import org.springframework.stereotype.Service;

@Service
public class ExitServiceImpl extends AbstractPushService {

    @Override
    public ObjectResponse executePush(SendRequest sendRequest, ThirdInfo thirdInfo, PushHandle pushHandle) {
        return pushHandle.exitPush(thirdInfo, sendRequest);
    }

}
