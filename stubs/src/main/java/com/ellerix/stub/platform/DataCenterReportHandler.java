// Stand-in for the data centre's report API (/datacenter/report), where a park system reports a car's
// entry or exit: {parkCode, serviceName enter|exit, timestamp, bizContent (JSON text)}. An entry opens an
// order in the centre store and answers its number; an exit closes the car's order in the park.
package com.ellerix.stub.platform;

import java.util.Collections;
import java.util.Optional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.OrderInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataCenterReportHandler implements PlatformHandler {

    @Autowired
    private CentreStore store;

    @Override
    public String prefix() {
        return "/datacenter";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject report = call.json();
        JSONObject biz = JSON.parseObject(report.getString("bizContent"));
        Optional<Park> park = store.park(report.getString("parkCode"));
        if (!call.getPath().equals("/report") || !park.isPresent()) {
            return SignedEnvelope.answer("404", "车场不存在");
        }
        Long parkId = park.get().getId();
        if ("enter".equals(report.getString("serviceName"))) {
            OrderInfo order = store.enter(park.get(), biz.getString("plateNum"), null, biz.getInteger("type"),
                    biz.getInteger("carType"), biz.getLong("enterTime"), store.channel(parkId, biz.getString("channelId")),
                    biz.getString("enterImage"), biz.getString("orderId"));
            JSONObject answer = new JSONObject();
            answer.put("code", "200");
            answer.put("msg", "成功");
            answer.put("data", Collections.singletonMap("orderNum", order.getOrderNum()));
            return StubReply.json(answer);
        }
        Optional<OrderInfo> order = store.inPark(biz.getString("plateNum"), parkId);
        if (!order.isPresent()) {
            return SignedEnvelope.answer("404", "无在场记录");
        }
        store.exit(order.get(), biz.getLong("exitTime"), store.channel(parkId, biz.getString("channelId")),
                biz.getString("exitImage"), biz.getString("totalAmount"), biz.getString("paidAmount"), biz.getString("discountAmount"));
        return SignedEnvelope.answer("200", "成功");
    }
}
