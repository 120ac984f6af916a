/*
 * Handles a third-party notice that a vehicle has left a park. It looks up the vehicle's in-park
 * order and the park, settles payment, then calls the simple exit service. If the paid price is
 * above zero, it either completes the first stored pay record with status 1 for that order or
 * saves a new third-party pay record. Otherwise the amounts are zero. The single OrderPay object
 * is shared through all branches, and its total, paid and discount prices become the amounts sent
 * with the exit request.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.ExitSyncRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.OrderSimpleExitService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.request.SimpleExitRequest;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.PayChannelConstants;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.domain.response.PageQuery;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @className ExitSyncServiceImpl
 * @description 车辆离场通知
 */
@Service
public class ExitSyncServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private OrderSimpleExitService orderSimpleExitService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderPayService orderPayService;

    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        ExitSyncRequest exitSyncRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), ExitSyncRequest.class);
        logger.info("请求数据 {}", exitSyncRequest);
        verifyParams(exitSyncRequest);
        final String parkCode = exitSyncRequest.getParkCode();
        final String channelCode = exitSyncRequest.getChannelCode();
        final String plateNum = exitSyncRequest.getPlateNum();
        final Long exitTime = exitSyncRequest.getExitTime();
        // parseDouble throws on a null or non-numeric string. "12.50" gives 12.5 and takes the
        // payment branch, while "0" or "-3" takes the zero-amount branch.
        double paidPrice = Double.parseDouble(exitSyncRequest.getPaidPrice());

        // Both the order and the park lookups are checked with notError before their data is read,
        // so the exit is only built from successful lookups.
        ObjectResponse<OrderInfo> infoObjectResponse = orderService.findInPark(plateNum, parkCode);
        ResponseUtils.notError(infoObjectResponse);
        OrderInfo orderInfo = infoObjectResponse.getData();
        ObjectResponse<Park> parkObjectResponse = parkService.findByParkCode(parkCode);
        ResponseUtils.notError(parkObjectResponse);
        Park park = parkObjectResponse.getData();
        long parkId = park.getId();
        // The object serves in turn as the query filter, then as the matched or newly saved
        // record, or as a carrier of zero amounts. Whatever it holds at the end feeds the exit
        // amounts.
        OrderPay orderPayPara = new OrderPay();
        if (paidPrice > 0) {
            PageQuery<OrderPay> pageQuery = new PageQuery<>();
            orderPayPara.setParkId(parkId);
            orderPayPara.setOrderNum(orderInfo.getOrderNum());
            // The query is limited to this park, this order number and pay status 1, and only the
            // first match is used.
            orderPayPara.setPayStatus(1);
            pageQuery.setParam(orderPayPara);
            ObjectResponse<List<OrderPay>> listObjectResponse = orderPayService.findList(pageQuery);
            if (ResultTools.isSuccess(listObjectResponse) && listObjectResponse.getData() != null &&
                    listObjectResponse.getData().size() > 0) {
                orderPayPara = listObjectResponse.getData().get(0);
                // The matched record keeps its stored prices and takes only its pay way from the
                // request.
                orderPayPara.setPayWay(exitSyncRequest.getPayWay());//设置支付方式
                ObjectResponse objectResponse = orderPayService.finishPayAndDiscount(orderPayPara);
                if (!ResultTools.isSuccess(objectResponse)) {
                    // Returning here skips the exit call entirely, so the vehicle is not released
                    // when completing the payment fails.
                    return ResponseUtils.returnErrorResponse("500");
                }
            } else { //手动保存支付记录
                // With no matching record, a new one is saved with status 2. Its total equals the
                // paid price and its discount is zero, and the exit below proceeds only when
                // addOrderPay succeeds.
                orderPayPara.setPayStatus(2);
                orderPayPara.setIsSync(0);
                orderPayPara.setPayWay(exitSyncRequest.getPayWay());
                // The new record still carries the park id and order number set for the query, so
                // it is saved against the same order.
                orderPayPara.setPayChannel(PayChannelConstants.THIRD_PARTY);
                orderPayPara.setPayTime(DateTools.unixTimestamp());
                orderPayPara.setDiscountPrice("0.00");
                orderPayPara.setPaidPrice(exitSyncRequest.getPaidPrice());
                orderPayPara.setPayTerminal("第三方支付");
                orderPayPara.setTotalPrice(exitSyncRequest.getPaidPrice());
                // A fresh trade number is generated for each saved record.
                String tradeNo = CodeTools.GenerateTradeNo();
                orderPayPara.setTradeNo(tradeNo);
                orderPayPara.setIsSync(0);
                ResponseUtils.notError(orderPayService.addOrderPay(orderPayPara));
            }
        } else {
            // In this branch nothing is saved, and the object only supplies "0.00" for all three
            // exit amounts.
            orderPayPara.setTotalPrice("0.00");
            orderPayPara.setPaidPrice("0.00");
            orderPayPara.setDiscountPrice("0.00");
        }
        SimpleExitRequest exitRequest = new SimpleExitRequest();
        // The exit is keyed by the order's local order number, not by the order number used for
        // the pay lookup.
        exitRequest.setOrderId(orderInfo.getLocalOrderNum());
        exitRequest.setParkId(parkId);
        exitRequest.setPlateNum(plateNum);
        exitRequest.setChannelId(channelCode);
        exitRequest.setExitTime(exitTime);
        // In the matched-record branch these amounts come from the stored record, not from the
        // paid price in the request.
        exitRequest.setTotalAmount(orderPayPara.getTotalPrice());
        exitRequest.setPaidAmount(orderPayPara.getPaidPrice());
        exitRequest.setDiscountAmount(orderPayPara.getDiscountPrice());
        exitRequest.setType(orderInfo.getType());
        exitRequest.setCarType(orderInfo.getCarType());
        ObjectResponse<Map<String, Object>> mapObjectResponse = orderSimpleExitService.exit(exitRequest, parkCode);
        logger.info("处理数据 {}", mapObjectResponse);
        ResponseUtils.notError(mapObjectResponse);
        // Success carries no data, and it is reached only after the exit response passes notError.
        return ResponseUtils.returnSuccessResponse();
    }
}
