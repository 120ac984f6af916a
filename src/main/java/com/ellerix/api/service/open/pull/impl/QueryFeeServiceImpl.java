/*
 * Answers a fee query for a car that is currently in a park and, when there is a fee, records a
 * pending payment for it. It finds the in-park order by plate and park code, asks the fee service
 * for the charges, and builds the reply with a freshly generated trade number. When the total is
 * above zero, executeDisFlow folds the caller's deduction details into the amount due, saves a
 * payment record with pay status 1 under that trade number, and splits the discount into outside
 * and inside parts. The saved record is the one NotifyPayServiceImpl later looks up by order
 * number, trade number and status 1.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.QueryFeeRequest;
import com.ellerix.api.domain.response.open.QueryFeeResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.QueryOrderFeeService;
import com.ellerix.cloudcenter.api.request.QueryOrderFeeRequest;
import com.ellerix.cloudcenter.api.response.QueryOrderFeeResponse;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 停车费查询请求
 */
@Service
public class QueryFeeServiceImpl extends AbstractService implements RequestService {
    @Autowired
    private QueryOrderFeeService queryOrderFeeService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderPayService orderPayService;
    @Autowired
    private OrderDiscountService orderDiscountService;
    @Autowired
    private ParkService parkService;

    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        QueryFeeRequest queryFeeRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), QueryFeeRequest.class);
        verifyParams(queryFeeRequest);
        String parkCode = queryFeeRequest.getParkCode();        //-------------------------------------------车场信息
        String plateNum = queryFeeRequest.getPlateNum();

        ObjectResponse<OrderInfo> inPark = orderService.findInPark(plateNum, parkCode);
        //  未找到在场记录 404
        if (inPark != null && inPark.getCode().equals("200")) {
            //-------------在场时
            OrderInfo orderInfo = inPark.getData();

            ObjectResponse<Park> parkObjectResponse = parkService.findByParkCode(parkCode);
            Park park = parkObjectResponse.getData();

            //----------------------------------------------查询入场信息与计费信息
            QueryOrderFeeRequest queryOrderFeeRequest = new QueryOrderFeeRequest();
            queryOrderFeeRequest.setParkCode(queryFeeRequest.getParkCode());
            queryOrderFeeRequest.setPlateNum(queryFeeRequest.getPlateNum());
            // The order number sent to the fee service comes from the request, while the reply's
            // order number is taken from the in-park order.
            queryOrderFeeRequest.setOrderNum(queryFeeRequest.getOrderNum());

            ObjectResponse<QueryOrderFeeResponse> queryOrderFeeResponseObjectResponse
                    = queryOrderFeeService.queryOrderFee(queryOrderFeeRequest);
            ResponseUtils.notError(queryOrderFeeResponseObjectResponse);
            QueryOrderFeeResponse data = queryOrderFeeResponseObjectResponse.getData();

            //减免金额
            Double discountAmount = ToolsUtil.parseDouble(data.getDiscountAmount());
            //减免车费
            Double discountPrice = ToolsUtil.parseDouble(data.getDiscountPrice());
            //应缴金额
            Double unPayPrice = ToolsUtil.parseDouble(data.getUnpayPrice());
            Double totalAmount = ToolsUtil.parseDouble(data.getTotalAmount());


            //*****最终返回的结果
            QueryFeeResponse queryFeeResponse = new QueryFeeResponse();
            // A new trade number is made on every query, so each query that saves a record creates
            // a separate payment record; the pay notice has to carry this number for
            // NotifyPayServiceImpl to find the record.
            String tradeNo = CodeTools.GenerateTradeNo();

            queryFeeResponse.setOrderNum(orderInfo.getOrderNum());
            queryFeeResponse.setTradeNo(tradeNo);
            queryFeeResponse.setPlateNum(plateNum);

            queryFeeResponse.setParkTime(data.getParkTime().intValue());
            queryFeeResponse.setEnterTime(orderInfo.getEnterTime());
            queryFeeResponse.setCarType(orderInfo.getCarType());
            queryFeeResponse.setNeedPayPrice(unPayPrice);
            queryFeeResponse.setPaidPrice(ToolsUtil.parseDouble(data.getPaidAmount()));
            queryFeeResponse.setTotalPrice(totalAmount);
            queryFeeResponse.setParkName(park.getParkName());
            queryFeeResponse.setFreeAfterPay(data.getFreeTime().intValue());
            //-------------有费用时：计算优惠总金额=停车累计优惠金额+本次优惠，并保存交易记录

            if (totalAmount > 0) {
                executeDisFlow(queryFeeRequest, orderInfo, data, discountAmount, discountPrice, unPayPrice, queryFeeResponse, tradeNo);
            } else {
                queryFeeResponse.setDiscountPrice(0.0D);
            }
            return ResponseUtils.returnSuccessResponse(queryFeeResponse);
        }

        logger.info("车牌号：{}未找到在场记录", plateNum);
        return ResponseUtils.returnErrorResponse("404");

    }

    private void executeDisFlow(QueryFeeRequest queryFeeRequest, OrderInfo orderInfo, QueryOrderFeeResponse data, Double discountAmount, Double discountPrice, Double unPayPrice, QueryFeeResponse queryFeeResponse, String tradeNo) {
        // nowDis is the discount the fee service already applied, of both the amount and the price
        // kind; deductions from the request come on top of it as thisTotalMoney.
        double nowDis = discountAmount + discountPrice; //此次累计优惠
        //优惠此次，优惠总金额
        Map<String, Object> objectMap = dealDiscount(queryFeeRequest.getDeductionDetails());
        double thisTotalMoney = 0;
        if (objectMap != null) {
            // 抵扣不超过应缴金额
            thisTotalMoney = Math.min((double) objectMap.get("totalMoney"), unPayPrice);
        }
        // Both branches save the same record: it is saved when something is still unpaid, or when
        // nothing is unpaid but the existing discount outweighs it. With unpaid 10, discount price
        // 2 and deductions 7 the record gets paid price 3 and discount 9, so its total is 12.
        if (unPayPrice > 0) {
            savePayRecord(tradeNo, orderInfo, unPayPrice - thisTotalMoney, discountPrice + thisTotalMoney, data.getPayTime(), data.getQueryTime());
        } else if (discountPrice + unPayPrice > 0) {
            savePayRecord(tradeNo, orderInfo, unPayPrice - thisTotalMoney, discountPrice + thisTotalMoney, data.getPayTime(), data.getQueryTime());
        }

        //查询对外优惠总金额
        if (nowDis > 0) {
            // Sums the earlier discount records for this order with from 2 and status 1, the
            // values NotifyPayServiceImpl writes for third-party discounts.
            ObjectResponse<Double> sumDiscountResponse = orderDiscountService.getSumDiscount(orderInfo.getParkId(), orderInfo.getOrderNum(), 2, 1);
            if (ResultTools.isSuccess(sumDiscountResponse)) {
                Double outDis = sumDiscountResponse.getData();
                BigDecimal bigDecimal = new BigDecimal(outDis);
                // The sum is rounded half up to two decimals before the split: a sum of 1.234
                // becomes 1.23, so with nowDis 3 and deductions 7 the outside part is 8.23 and the
                // inside part 1.77. If the sum lookup fails, neither part is set.
                outDis = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//取2位精度
                queryFeeResponse.setOutDiscAmount(outDis + thisTotalMoney);//外优惠总金额
                queryFeeResponse.setInDiscAmount(nowDis - outDis);//内优惠总金额
            }
        } else if (thisTotalMoney > 0) {
            queryFeeResponse.setOutDiscAmount(thisTotalMoney);//外优惠总金额
            queryFeeResponse.setInDiscAmount(0.0D);//内优惠总金额
        }
        // With unpaid 10, nowDis 3 and deductions 7, the reply's need-pay becomes 3 and the
        // discount shown becomes 10.
        queryFeeResponse.setNeedPayPrice(unPayPrice - thisTotalMoney);//应付=应收金额
        queryFeeResponse.setDiscountPrice(nowDis + thisTotalMoney);//此次总优惠

    }

    private Map<String, Object> dealDiscount(List<QueryFeeRequest.DeductionDetail> deductionDetails) {
        // Returns null for a null or empty list, which executeDisFlow reads as no deduction;
        // otherwise only positive amounts and minutes are summed, so amounts 3, -1 and 4 give 7.
        if (deductionDetails != null && deductionDetails.size() != 0) {
            Map<String, Object> retMap = new HashMap<>();
            Double totalMoney = 0.0;
            Integer totalMinutes = 0;
            for (QueryFeeRequest.DeductionDetail deductionDetail : deductionDetails) {
                double amount = deductionDetail.getAmount();
                int minutes = deductionDetail.getMinutes();
                if (amount > 0) {
                    totalMoney += amount;
                }
                if (minutes > 0) {
                    totalMinutes += minutes;
                }
            }
            // totalMoney is stored boxed as a Double, which the (double) cast in executeDisFlow
            // unboxes.
            retMap.put("totalMoney", totalMoney);
            retMap.put("totalMinutes", totalMinutes);
            return retMap;
        }
        return null;
    }


    /**
     * 保存交易记录
     *
     * @param tradeNo         流水号
     * @param orderInfo       订单
     * @param unPayPrice      应缴
     * @param discountPrice   减免
     * @param lastPayTime  最后缴费时间
     * @param payTime      查询时间
     */
    private void savePayRecord(String tradeNo, OrderInfo orderInfo, double unPayPrice, double discountPrice, Long lastPayTime, Long payTime) {
        OrderPay orderPay = new OrderPay();
        orderPay.setParkId(orderInfo.getParkId());
        orderPay.setTradeNo(tradeNo);
        orderPay.setOrderNum(orderInfo.getOrderNum());
        orderPay.setPayStatus(1);
        // The total is rebuilt from its parts, so total equals paid plus discount on every record
        // saved here.
        orderPay.setTotalPrice(String.valueOf(unPayPrice + discountPrice));            //总费用=应收+优惠
        orderPay.setDiscountPrice(String.valueOf(discountPrice));//优惠金额
        orderPay.setPaidPrice(String.valueOf(unPayPrice));//已缴金额=应收金额
        orderPay.setLastPayTime(lastPayTime);
        orderPay.setPayTime(payTime);
        // payTime is taken as seconds since the epoch and scaled to milliseconds for the Date.
        orderPay.setPayDate(new Date(payTime * 1000L));
        orderPayService.addOrderPay(orderPay);
    }


}
