/*
 * Turns a push request for a park, a vehicle entry or a vehicle exit into the matching Alipay
 * parking request, sends it through IZfbParkingService, and returns that service's response
 * unchanged. Each of the three handlers first loads the park by the request's park id. Entry and
 * exit also load the order named by the request's service id, and entry then loads an enter/exit
 * record to get the plate colour. Only the park push reads the ThirdInfo params, a JSON array of
 * ParkPoi entries, to attach the POI that matches the park's code.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;
import com.ellerix.paycenter.api.IZfbParkingService;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingExitRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;

import java.util.List;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 支付宝推送
 **/
@Service
public class ZfbParkHandle extends PushHandle {
    private static final Logger log = LoggerFactory.getLogger(ZfbParkHandle.class);
    @Autowired
    private IZfbParkingService zfbParkingService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderEnexService orderEnexService;

    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        // The park response goes through ResponseUtils.notError before getData is read, and every
        // later lookup keeps this check-then-read order.
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        Park park = parkResponse.getData();
        AliParkingRequest aliParkingRequest = new AliParkingRequest();
        aliParkingRequest.setParkCode(park.getParkCode());
        aliParkingRequest.setParkName(park.getParkName());
        // The address is the province, city, district and street parts joined in that order with
        // no separator between them.
        aliParkingRequest.setParkAddress(park.getProvinceName() + park.getCityName() + park.getDistrictName() + park.getAddress());
        // The park property becomes an Integer, which AliParkingRequest.transParkType maps to the
        // park type sent in the request.
        aliParkingRequest.setParkType(AliParkingRequest.transParkType(Integer.valueOf(park.getParkProperty())));
        aliParkingRequest.setLongitude(park.getLng());
        aliParkingRequest.setLatitude(park.getLat());
        aliParkingRequest.setParkPhone(park.getTelphone());
        //查询参数表
        String  params = thirdInfo.getParams();
        JSONArray jsonArray = JSONUtil.parseArray(params);
        // The params string must be a JSON array of objects with parkCode and poi fields, and each
        // element becomes one ParkPoi.
        List<ParkPoi> parkPois = JSONUtil.toList(jsonArray,ParkPoi.class);
        // Only the first entry whose parkCode equals the park's code is used. If none matches,
        // Optional.get throws NoSuchElementException and pushPark is never called.
        ParkPoi parkPoi = parkPois.stream().filter(p->p.getParkCode().equals(park.getParkCode())).findFirst().get();
        //填充poi
        aliParkingRequest.setPoi(parkPoi.getPoi());
        ObjectResponse parkPushResult = zfbParkingService.pushPark(aliParkingRequest);
        return parkPushResult;
    }

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        //查询停车场
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        Park park = parkResponse.getData();
        OrderInfo orderInfo = new OrderInfo();
        // A probe OrderInfo that holds only the service id (as the order id) and the park id
        // serves as the lookup criteria, and the order found replaces it.
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        //查询订单
        ObjectResponse<OrderInfo> orderInfoResponse = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(orderInfoResponse);
        orderInfo=orderInfoResponse.getData();
        //查询车辆颜色
        ObjectResponse<OrderEnexRecord> orderEnexRecordResponse = orderEnexService.getRecord(1, orderInfo.getOrderNum(), park.getId().longValue());
        ResponseUtils.notError(orderEnexRecordResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordResponse.getData();
        //填充推送请求
        AliParkingEnterRequest aliParkingEnterRequest = new AliParkingEnterRequest();
        aliParkingEnterRequest.setParkCode(park.getParkCode());
        aliParkingEnterRequest.setOrderNo(orderInfo.getOrderNum());
        aliParkingEnterRequest.setPlateNum(orderInfo.getPlateNum());
        aliParkingEnterRequest.setEnterTime(orderInfo.getEnterTime());
        aliParkingEnterRequest.setPlateColor(AliParkingEnterRequest.transColor(orderEnexRecord.getPlateColor()));
        ObjectResponse enterResult = zfbParkingService.enter(aliParkingEnterRequest);
        return enterResult;
    }

    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        Park park = parkResponse.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> orderInfoResponse = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(orderInfoResponse);
        orderInfo=orderInfoResponse.getData();
        //填充推送请求
        AliParkingExitRequest aliParkingExitRequest = new AliParkingExitRequest();
        aliParkingExitRequest.setParkCode(park.getParkCode());
        aliParkingExitRequest.setParkName(park.getParkName());
        aliParkingExitRequest.setOrderNo(orderInfo.getOrderNum());
        aliParkingExitRequest.setPlateNum(orderInfo.getPlateNum());
        aliParkingExitRequest.setEnterTime(orderInfo.getEnterTime());
        aliParkingExitRequest.setExitTime(orderInfo.getExitTime());
        ObjectResponse exitResult = zfbParkingService.exit(aliParkingExitRequest);
        return exitResult;
    }

    /**
     * 支付宝停车场关联poi关系
     */
    @Data
    public class ParkPoi {
        private String parkCode;
        private String poi;
    }
}
