/*
 * Lists the paid orders of one plate in one park over a time range. It resolves the park by code,
 * fetches the park's orders for the plate between the requested start and end times, and looks up
 * each order's payment record by order number. Each order that has a payment record becomes one
 * response entry, combining order details such as status, enter and exit time and car type with
 * the record's total, paid and discount prices. Orders without a payment record are skipped.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.PaidRecordFeeRequest;
import com.ellerix.api.domain.response.open.QueryPaidResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.QueryOrderFeeService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 已交费用记录服务
 */
@Service
public class PaidRecordServiceImpl extends AbstractService implements RequestService {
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
        PaidRecordFeeRequest queryPaidRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(),PaidRecordFeeRequest.class);
        verifyParams(queryPaidRequest);
        String parkCode=queryPaidRequest.getParkCode();
        String plateNum = queryPaidRequest.getPlateNum();

        ObjectResponse<Park> byParkCode = parkService.findByParkCode(parkCode);
        List<QueryPaidResponse> reslist = new ArrayList<>();
        // Only a 200 park lookup reaches the order query; any other result, or a null response,
        // ends in a 404 error whose log message speaks of a missing in-park record.
        if(byParkCode!=null&&byParkCode.getCode().equals("200")) {
            ObjectResponse<List<OrderInfo>> listObjectResponse = orderService.selectListByParam(byParkCode.getData().getId(),queryPaidRequest.getStartTime(),queryPaidRequest.getEndTime(),queryPaidRequest.getPlateNum());
            // If the order query does not return 200 the loop is skipped, and the method still
            // returns success with an empty list.
            if("200".equals(listObjectResponse.getCode())) {
                QueryPaidResponse pResponse;
                List<OrderInfo> list = listObjectResponse.getData();
                for(int i = 0;i < list.size();i++){
                    OrderInfo orderInfo = list.get(i);
                    ObjectResponse<OrderPay> orderPayObjectResponse = orderPayService.selectOrderPayByOnum(orderInfo.getOrderNum());
                    OrderPay orderPay = orderPayObjectResponse.getData();
                    // A null record skips the order, so the returned list can be shorter than the
                    // order list, or empty.
                    if(orderPay!=null){
                        //订单记录
                        pResponse = new QueryPaidResponse();
                        pResponse.setParkCode(parkCode);
                        // Plate number and park code are echoed from the request, not read from
                        // the order.
                        pResponse.setPlateNum(plateNum);
                        pResponse.setParkName(byParkCode.getData().getParkName());
                        pResponse.setOrderNum(orderPay.getOrderNum());
                        pResponse.setServiceStatus(orderInfo.getServiceStatus());
                        pResponse.setEnterTime(orderInfo.getEnterTime());
                        pResponse.setExitTime(orderInfo.getExitTime());
                        pResponse.setCarType(orderInfo.getCarType());
                        // Prices are parsed from the strings stored on the payment record; a null
                        // or non-numeric string throws here and aborts the whole list.
                        pResponse.setTotalPrice(Double.valueOf(orderPay.getTotalPrice()));
                        pResponse.setPaidPrice(Double.valueOf(orderPay.getPaidPrice()));
                        pResponse.setDiscountPrice(Double.valueOf(orderPay.getDiscountPrice()));
                        reslist.add(pResponse);
                    }
                }}
            return ResponseUtils.returnSuccessResponse(reslist);
        }else{
            logger.info("车牌号：{}未找到在场记录",plateNum);
            return ResponseUtils.returnErrorResponse("404");//未找到
        }

    }
}
