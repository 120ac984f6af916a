package com.ellerix.api.service.open.push;

import java.util.List;

import com.ellerix.api.ApiTest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.SendService;
import com.ellerix.datacenter.api.request.SendRequest;
import com.ellerix.stub.platform.PlatformStubServer;
import com.ellerix.stub.platform.StubCall;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pushes sent as the data centre sends them (SendService), and what reached the platform stand-ins.
 */
abstract class PushTest extends ApiTest {

    @Autowired
    protected SendService sendService;

    @Autowired
    protected PlatformStubServer platforms;

    protected ObjectResponse send(long parkId, int serviceType, Long serviceId, String include) {
        SendRequest request = new SendRequest();
        request.setParkId(parkId);
        request.setServiceType(serviceType);
        request.setServiceId(serviceId);
        request.setInclude(include);
        return sendService.send(request);
    }

    protected StubCall last(String prefix) {
        List<StubCall> calls = platforms.calls(prefix);
        return calls.get(calls.size() - 1);
    }
}
