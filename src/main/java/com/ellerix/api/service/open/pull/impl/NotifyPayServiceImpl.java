/*
 * Handles a third-party notice that a payment has finished. It reads the notice from the request's
 * business content, resolves the park by code, and looks up the pending payment record by order
 * number, trade number and pay status 1. When the notice reports a discount that exactly covers
 * the gap between the amount due and the amount paid, the record's discount and paid prices are
 * updated and a separate discount record is written. The record is then finished through the
 * order-pay service. Only on success is a prepayment push queued on a one-thread executor, so the
 * caller gets the result without waiting for the push.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.NotifyPayRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.DiscountTypeEnum;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.SendService;
import com.ellerix.datacenter.api.request.SendRequest;
import com.ellerix.datacenter.enumeration.DownServiceEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * desc: 第三方支付完成通知服务
 */
@Service
public class NotifyPayServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private OrderPayService orderPayService;

    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderDiscountService orderDiscountService;
    @Autowired
    private SendService sendService;

    /**
     * Single worker thread shared by every request to this bean, so pushes run one at a time in
     * the order they were queued; each push result is only logged.
     */
    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);


    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        NotifyPayRequest notifyPayRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), NotifyPayRequest.class);
        //--------------------------------------1.参数校验
        verifyParams(notifyPayRequest);

        Double needPayPrice = notifyPayRequest.getNeedPayPrice();
        Double actualPayPrice = notifyPayRequest.getActualPayPrice();
        Double actualDiscount = notifyPayRequest.getActualDiscount();


        String parkCode = notifyPayRequest.getParkCode();
        ObjectResponse<Park> byParkCode = parkService.findByParkCode(parkCode);
        ResponseUtils.notError(byParkCode);

        Park park = byParkCode.getData();

        Long parkId = park.getId();
        OrderPay orderPay = new OrderPay();
        orderPay.setParkId(parkId);

        orderPay.setOrderNum(notifyPayRequest.getOrderNum());
        orderPay.setTradeNo(notifyPayRequest.getTradeNo());
        orderPay.setPayStatus(1);
        ObjectResponse response;
        // A 404 from the lookup means no record matches these keys with pay status 1, which the
        // code treats as a repeated notice and answers with a 405 error.
        if ((response = orderPayService.findOne(orderPay))!=null && response.getCode().equals("404")) {
            logger.warn("未查询到交易记录，重复通知啦，参数：{}",notifyPayRequest);
            return ResponseUtils.returnErrorResponse("405");
        }
        ResponseUtils.notError(response);

        OrderPay orderPayResp = (OrderPay) response.getData();
        orderPayResp.setPayWay(notifyPayRequest.getPayWay());
        orderPayResp.setPayChannel(notifyPayRequest.getPayChannel());
        //处理优惠-----------
        if (needPayPrice != null && actualPayPrice != null && actualDiscount != null ) {
            if (needPayPrice.equals(add(actualDiscount, actualPayPrice))) {
                if (actualDiscount > 0) {
                    // The stored discount is a string and is added to rather than replaced: an
                    // existing 1.0 plus a notified 2.0 is stored as 3.0.
                    double disPrice = Double.parseDouble(orderPayResp.getDiscountPrice());
                    orderPayResp.setDiscountPrice(String.valueOf(add(actualDiscount, disPrice)));
                    orderPayResp.setPaidPrice(actualPayPrice.toString());
                    //增加优惠
                    addDis(actualDiscount, parkId, orderPayResp);
                }
            }
        }

        // The discount record from addDis is written before this call and its outcome is only
        // logged, so it stays in place if finishing fails; a failed finish is returned as is and
        // no push is queued.
        ObjectResponse objectResponse = orderPayService.finishPayAndDiscount(orderPayResp);
        if (!ResultTools.isSuccess(objectResponse)) {
            return objectResponse;
        }

        fixedThreadPool.execute(() ->
        {
            SendRequest sendRequest = new SendRequest();
            sendRequest.setParkId(parkId);
            sendRequest.setServiceId(orderPayResp.getId());
            sendRequest.setServiceType(DownServiceEnum.预缴费.getServiceType());
            ObjectResponse send = sendService.send(sendRequest);
            logger.info("<第三方支付完成> 下发预缴费，参数:{}, 返回:{}", sendRequest, send);
        });

        return objectResponse;
    }

    private void addDis(Double actualDiscount, Long parkId, OrderPay orderPay) {
        OrderDiscount orderDiscount = new OrderDiscount();
        orderDiscount.setParkId(parkId);
        // From 2 and status 1 are the same values QueryFeeServiceImpl passes to getSumDiscount
        // when it totals outside discounts, so records written here count toward that sum.
        orderDiscount.setFrom(2);
        orderDiscount.setStatus(1);
        orderDiscount.setAmount(actualDiscount.toString());
        orderDiscount.setType(DiscountTypeEnum.减免金额.getType());
        orderDiscount.setOrderNum(orderPay.getOrderNum());
        orderDiscount.setDiscountNo(CodeTools.GenerateDiscountNo());
        orderDiscount.setTradeNo(orderPay.getTradeNo());
        orderDiscount.setSendTime(DateTools.getFormat(new Date()));
        orderDiscount.setUseTime(DateTools.getFormat(new Date()));

        ObjectResponse objectResponse = orderDiscountService.addDiscount(orderDiscount);
        logger.info("第三方优惠记录{}，优惠明细：{}", ResultTools.isSuccess(objectResponse), orderDiscount);
    }


    //提供精确的加法运算。
    public double add(Double value1, Double value2) {
        // Going through Double.toString gives BigDecimal the shortest decimal form of each value,
        // so 0.1 plus 0.2 yields 0.3 rather than 0.30000000000000004; a null argument fails when
        // it is unboxed.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.add(b2).doubleValue();
    }


}
