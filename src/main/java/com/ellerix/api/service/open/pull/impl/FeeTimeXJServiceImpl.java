/*
 * Grants a parking-time discount to a vehicle at the request of a charging partner. The merchant
 * id is treated as the park code, the plate number locates the in-park order, and an existing
 * discount with status 0 for that order blocks a second grant. The outcome is reported as a
 * numeric code: 10006 for no park, 10002 for a vehicle not in the park, 10000 for a grant and
 * 10003 for a repeat. Any exception gives 10009. Both the grant and the repeat return the order's
 * entry time as formatted text.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.request.xiaoju.ParkingFreeRequest;
import com.ellerix.api.domain.response.xiaoju.FreeResponse;
import com.ellerix.api.domain.response.xiaoju.ParkingFreeResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.FeeTimeXJService;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.DiscountTypeEnum;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeeTimeXJServiceImpl extends AbstractService implements FeeTimeXJService {

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderDiscountService orderDiscountService;

    @Autowired
    private ParkService parkService;

    @Override
    public ParkingFreeResponse freeTime(ParkingFreeRequest request) {

        ParkingFreeResponse response = new ParkingFreeResponse();
        try {

            // Only the success of this lookup matters here. The park's own data is not read, and
            // the order's park id is used later instead.
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(request.getMerchId());
            if (!ResultTools.isSuccess(byParkCode)) {
                response.setCode(10006);
                response.setMsg("没有对应场站");
                return response;
            }

            //通过车牌查询在场订单
            ObjectResponse<OrderInfo> inPark = orderService.findInPark(request.getPlateNo(), request.getMerchId());
            if (!ResultTools.isSuccess(inPark)) {
                // 返回此车辆未入场错误
                response.setCode(10002);
                response.setMsg("车辆未入场");
                return response;
            }
            OrderInfo orderInfo = inPark.getData();

            //查询该订单是否已经减免
            OrderDiscount orderDiscount = new OrderDiscount();
            orderDiscount.setOrderNum(orderInfo.getOrderNum());
            //未优惠成功
            orderDiscount.setStatus(0);
            // The filter matches on order number and status 0. A null data field counts as no
            // earlier discount, but a null response would throw and end as 10009.
            ObjectResponse<OrderDiscount> one = orderDiscountService.findOne(orderDiscount);

            OrderDiscount historyDis = one.getData();

            // The formatter is local to each call, and its pattern gives text such as "yyyy-MM-dd
            // HH:mm:ss" filled with the entry time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The int duration is widened to long in addDis and stored as the discount amount
            // text, so 120 becomes "120".
            int time = request.getDuration();
            //历史没有减免
            if(Objects.isNull(historyDis)){
                // A failed addDiscount throws, which ends as 10009.
                addDis(time, orderInfo, request);
                response.setCode(10000);
                response.setMsg("减免成功");
                // The entry time is multiplied by 1000 to give milliseconds, because
                // SimpleDateFormat.format accepts a Number as epoch milliseconds.
                response.setData(new FreeResponse(simpleDateFormat.format(orderInfo.getEnterTime() * 1000)));
                return response;
            }
            //有历史记录
            else {
                response.setCode(10003);
                response.setMsg("重复减免");
                // A repeat creates no record and returns the same entry time as a grant.
                response.setData(new FreeResponse(simpleDateFormat.format(orderInfo.getEnterTime() * 1000)));
                return response;
            }
        } catch (Exception e) {
            // Every failure in the try block, including null data from a lookup, collapses into
            // this one code.
            e.printStackTrace();
            response.setCode(10009);
            response.setMsg("调用停车场系统失败");
            return response;
        }
    }

    /**
     * Builds and saves a time-reduction discount with origin 2 and status 0. Its send and use
     * times are both stamped with the current time.
     */
    private void addDis(long time, OrderInfo orderInfo, ParkingFreeRequest request) {
        OrderDiscount orderDiscount = new OrderDiscount();
        orderDiscount.setParkId(orderInfo.getParkId());
        orderDiscount.setFrom(2);
        //未优惠
        orderDiscount.setStatus(0);
        orderDiscount.setAmount(String.valueOf(time));
        orderDiscount.setType(DiscountTypeEnum.减免时间.getType());
        orderDiscount.setOrderNum(orderInfo.getOrderNum());
        orderDiscount.setDiscountName("小桔充电按时优惠");
        orderDiscount.setDiscountNo(CodeTools.GenerateDiscountNo());
        // The partner's bizId becomes the trade number, linking the saved discount to the request
        // that caused it.
        orderDiscount.setTradeNo(request.getBizId());
        orderDiscount.setSendTime(DateTools.getFormat(new Date()));
        orderDiscount.setUseTime(DateTools.getFormat(new Date()));
        ObjectResponse objectResponse = orderDiscountService.addDiscount(orderDiscount);
        // The outcome is logged before notError checks it, so failed attempts are also recorded.
        logger.info("第三方优惠记录{}，优惠明细：{}", ResultTools.isSuccess(objectResponse), orderDiscount);
        ResponseUtils.notError(objectResponse);
    }
}
