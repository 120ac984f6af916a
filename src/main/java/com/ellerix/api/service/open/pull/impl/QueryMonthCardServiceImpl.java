/*
 * Looks up the newest month card in a park for a plate number or owner phone and returns its
 * details. The park is resolved by code and checked with ResponseUtils.notError. Its id, the plate
 * and the phone then go to the month-card service. A 200 reply is mapped field by field into the
 * response; any other reply, or a null one, gives a 404 error.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.QueryMonthCardRequest;
import com.ellerix.api.domain.response.open.QueryMonthCardResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.MonthCarService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.response.MonthInfoDto;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * desc: 月票查询（车牌或者车主手机号）
 */
@Service
public class QueryMonthCardServiceImpl extends AbstractService implements RequestService {
    @Autowired
    private MonthCarService monthCarService;
    @Autowired
    private ParkService parkService;

    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        QueryMonthCardRequest queryMonthCardRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(),QueryMonthCardRequest.class);
        verifyParams(queryMonthCardRequest);
        String parkCode = queryMonthCardRequest.getParkCode();
        String plateNum = queryMonthCardRequest.getPlateNum();
        String phone = queryMonthCardRequest.getPhone();
        //-------------------------------------------车场信息
        ObjectResponse<Park> byParkCode = parkService.findByParkCode(parkCode);
        ResponseUtils.notError(byParkCode);
        Park park = byParkCode.getData();
        ObjectResponse<MonthInfoDto> monthInfoObjectResponse = monthCarService.getNewestMonthCar(park.getId(),plateNum,phone);
        // Plate and phone are passed as given; this method does no matching of its own and reports
        // only the card the service returns.
        if(monthInfoObjectResponse != null && monthInfoObjectResponse.getCode().equals("200")){
            MonthInfoDto monthInfo = monthInfoObjectResponse.getData();
            QueryMonthCardResponse response = new QueryMonthCardResponse();
            // The id goes through intValue before widening to long, so only its int value is kept.
            response.setId((long) monthInfo.getId().intValue());
            response.setProdName(monthInfo.getProductName());
            response.setCardOwner(monthInfo.getCardOwner());
            response.setPlateNum(monthInfo.getPlateNumber());
            response.setPhone(monthInfo.getPhone());
            response.setPlotCount(monthInfo.getPlotCount());
            response.setPlotNum(monthInfo.getPlotNum());
            response.setMonthCardStatus(monthInfo.getStatus());
            // Start and end are formatted as dates only, in yyyy-MM-dd, so any time of day is left
            // out of the reply.
            response.setStartTime(DateTools.getFormat("yyyy-MM-dd",monthInfo.getStartTime()));
            response.setEndTime(DateTools.getFormat("yyyy-MM-dd",monthInfo.getEndTime()));
            return ResponseUtils.returnSuccessResponse(response);
        }
        return ResponseUtils.returnErrorResponse("404");

    }
}
