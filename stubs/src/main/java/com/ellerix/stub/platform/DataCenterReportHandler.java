// Stand-in for the data centre's report API (/datacenter/report), where a park system reports a car's
// entry or exit: {parkCode, serviceName enter|exit, timestamp, bizContent (JSON text)}. It hands the
// report to the cloud centre's entry and exit sync stand-ins (OrderEnterService, OrderSimpleExitService)
// and answers what they answer, {code, msg, data:{orderNum}}: an entry opens an order (a car already in
// the park keeps its own), an exit closes the park's order of the local order number, or else the plate's.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.cloudcenter.api.OrderEnterService;
import com.ellerix.cloudcenter.api.OrderSimpleExitService;
import com.ellerix.cloudcenter.api.request.EnterRequest;
import com.ellerix.cloudcenter.api.request.SimpleExitRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataCenterReportHandler implements PlatformHandler {

    @Autowired
    private OrderEnterService enterService;

    @Autowired
    private OrderSimpleExitService exitService;

    @Override
    public String prefix() {
        return "/datacenter";
    }

    @Override
    public StubReply handle(StubCall call) {
        if (!call.getPath().equals("/report")) {
            return StubReply.status(404, "no such path");
        }
        JSONObject report = call.json();
        JSONObject biz = JSON.parseObject(report.getString("bizContent"));
        String parkCode = report.getString("parkCode");
        return StubReply.json("enter".equals(report.getString("serviceName"))
                ? enterService.enter(biz.toJavaObject(EnterRequest.class), parkCode)
                : exitService.exit(biz.toJavaObject(SimpleExitRequest.class), parkCode));
    }
}
