/*
 * Base for push tests. It builds a SendRequest from park id, service type, service id and include,
 * and hands it to the autowired SendService. Subclasses can then start a push the same way the
 * data centre does.
 */
package com.ellerix.api.service.open.push;

import com.ellerix.api.ApiTest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.SendService;
import com.ellerix.datacenter.api.request.SendRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pushes sent as the data centre sends them (SendService), and what reached the platform stand-ins.
 */
abstract class PushTest extends ApiTest {

    @Autowired
    protected SendService sendService;

    /**
     * serviceId is a boxed Long, so callers may pass null for it. The response comes back
     * unchanged so the caller can assert on its code.
     */
    protected ObjectResponse send(long parkId, int serviceType, Long serviceId, String include) {
        SendRequest request = new SendRequest();
        request.setParkId(parkId);
        request.setServiceType(serviceType);
        request.setServiceId(serviceId);
        request.setInclude(include);
        return sendService.send(request);
    }
}
