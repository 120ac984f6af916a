/*
 * Turns an entry notification into a stored vehicle entry. It decodes and validates the request,
 * then resolves the park by code to get its id. It builds an EnterRequest from the plate, channel
 * code and entry time and hands it, with the park code, to the order-enter service. A success
 * response is returned after both the park lookup and the enter call have been checked with
 * ResponseUtils.notError.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.EnterSyncRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderEnterService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.request.EnterRequest;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.constants.PlateTypeEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnterSyncServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private OrderEnterService orderEnterService;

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
        EnterSyncRequest notifyParkCarEnterRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), EnterSyncRequest.class);
        verifyParams(notifyParkCarEnterRequest);
        String parkCode  = notifyParkCarEnterRequest.getParkCode();
        String channelCode = notifyParkCarEnterRequest.getChannelCode();
        String plateNum = notifyParkCarEnterRequest.getPlateNum();
        // Entry time is read as a primitive long and passed through unchanged.
        long enterTime = notifyParkCarEnterRequest.getEnterTime();
        logger.info("请求数据 {}", notifyParkCarEnterRequest.toString());

        //停车场数据查询
        ObjectResponse<Park> parkObjectResponse = parkService.findByParkCode(parkCode);
        ResponseUtils.notError(parkObjectResponse);
        Park park = parkObjectResponse.getData();
        long parkId = park.getId();

        //车辆入场数据存储
        EnterRequest enterRequest = new EnterRequest();
        enterRequest.setParkId(parkId);         //停车场ID
        // Every entry from this path is typed with the PlateTypeEnum constant 临时车 and car type 1,
        // whatever the request holds.
        enterRequest.setType(PlateTypeEnum.临时车.getType());  // 车辆类型
        // A new order number is generated on each call rather than taken from the request.
        enterRequest.setOrderId(CodeTools.GenerateOrderNum());
        enterRequest.setPlateNum(plateNum);     //车牌号
        // The request's channel code is used directly as the channel id.
        enterRequest.setChannelId(channelCode); //通道编号
        enterRequest.setEnterTime(enterTime);   //入场时间
        enterRequest.setCarType(1);             //车辆类型
        ObjectResponse<Map<String, Object>> mapObjectResponse = orderEnterService.enter(enterRequest, parkCode);
        // The enter response is logged before it is checked, so failed results are logged too.
        logger.info("处理数据 {}", mapObjectResponse.toString());
        ResponseUtils.notError(mapObjectResponse);
        return ResponseUtils.returnSuccessResponse();
    }

}
