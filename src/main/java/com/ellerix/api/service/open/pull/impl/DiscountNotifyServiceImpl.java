/*
 * Records a third-party discount notification against an order. It decodes the request, resolves
 * the park by code, then looks for an existing discount with the same external discount number,
 * park id and order number. The same OrderDiscount object serves first as the lookup key. After
 * the remaining fields are set, it becomes the record to insert when none was found, or to update
 * otherwise.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.DiscountNotifyRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 优惠通知实现类
 */
@Service
public class DiscountNotifyServiceImpl extends AbstractService implements RequestService {

    @Autowired
    OrderDiscountService orderDiscountService;
    @Autowired
    ParkService parkService;

    /**
     * 扩展业务实现类必需继承方法, 若有框架外的校验及处理逻辑可在此方法实现，如数据库交互等
     *
     * @param apiBaseRequest
     * @return
     */
    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        DiscountNotifyRequest notifyOrderDiscountRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), DiscountNotifyRequest.class);
        logger.info("请求数据 notifyOrderDiscountRequest:{}", notifyOrderDiscountRequest);
        // Parameter validation runs before any park or discount lookup.
        verifyParams(notifyOrderDiscountRequest);

        //停车场数据查询
        ObjectResponse<Park> byParkCode = parkService.findByParkCode(notifyOrderDiscountRequest.getParkCode());
        ResponseUtils.notError(byParkCode);
        Park park = byParkCode.getData();
        OrderDiscount orderDiscount = new OrderDiscount();
        orderDiscount.setDiscountNo(notifyOrderDiscountRequest.getOutDiscountNo());//第三方优惠券编号
        orderDiscount.setParkId(park.getId());
        orderDiscount.setOrderNum(notifyOrderDiscountRequest.getOrderNum());
        // findOne runs before plate, type, amount and time are set, so only discount number, park
        // id and order number decide the match.
        ObjectResponse<OrderDiscount> orderDiscountObjectResponse = orderDiscountService.findOne(orderDiscount);

        orderDiscount.setPlateNum(notifyOrderDiscountRequest.getPlateNum());
        orderDiscount.setType(notifyOrderDiscountRequest.getDiscountType());
        orderDiscount.setAmount(notifyOrderDiscountRequest.getDiscountNumber());

        // The request's discount time is passed to DateTools with the pattern yyyy-MM-dd HH:mm:ss
        // to produce the send time.
        orderDiscount.setSendTime(DateTools.getFormat("yyyy-MM-dd HH:mm:ss", notifyOrderDiscountRequest.getDiscountTime()));
        orderDiscount.setFrom(2);

        // An empty findOne result leads to addDiscount; any found record leads to updateDiscount
        // with the newly built object.
        if (Objects.isNull(orderDiscountObjectResponse.getData())) {
            orderDiscountService.addDiscount(orderDiscount);
        } else {
            orderDiscountService.updateDiscount(orderDiscount);
        }
        logger.info("处理数据 {}", orderDiscount);
        return ResponseUtils.returnSuccessResponse();
    }
}
