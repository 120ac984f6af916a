/*
 * Handles a pull request that renews a month card. It turns the request's business content into a
 * RenewMonthCardRequest, validates it, and copies its fields into a MonthInfo. It then calls
 * MonthCarService.renewMonthCard with the park code, plate number and plot number, and checks the
 * reply.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.RenewMonthCardRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.MonthCarService;
import com.ellerix.cloudcenter.domain.monthcar.MonthInfo;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RenewMonthCardServiceImpl extends AbstractService implements RequestService {
	
    @Autowired
    private MonthCarService monthCarService;
    
	@Override
	public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
		
        // The whole request arrives as the bizContent string, and only that part is bound to
        // RenewMonthCardRequest.
        RenewMonthCardRequest renewMonthCardRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), RenewMonthCardRequest.class);
        
        // Validation runs before the request is logged or mapped, so the steps below work only on
        // a request that passed verifyParams.
        verifyParams(renewMonthCardRequest);
        
        logger.info("请求数据 renewMonthCardRequest {}",renewMonthCardRequest.toString());
        
        MonthInfo monthInfo = new MonthInfo();
        // The casts narrow the card and product ids to int before they go on MonthInfo.
        monthInfo.setId((int) renewMonthCardRequest.getCardId());
        monthInfo.setProductId((int) renewMonthCardRequest.getProductId());
        monthInfo.setCardOwner(renewMonthCardRequest.getCardOwner());
        monthInfo.setPhone(renewMonthCardRequest.getPhone());
        monthInfo.setPlotCount(renewMonthCardRequest.getPlotCount());
        // Both dates must be in the yyyy-MM-dd form, for example 2020-01-31, since they are parsed
        // with that pattern.
        monthInfo.setStartTime(DateTools.getParse("yyyy-MM-dd", renewMonthCardRequest.getStartTime()));
        monthInfo.setEndTime(DateTools.getParse("yyyy-MM-dd", renewMonthCardRequest.getEndTime()));

        ObjectResponse objectResponse = monthCarService.renewMonthCard(monthInfo, 
        		renewMonthCardRequest.getParkCode(), renewMonthCardRequest.getPlateNum(), renewMonthCardRequest.getPlotNum());
        
        // The remote response is checked here and logged, but the caller gets a new generic
        // success response, not the remote response itself.
        ResponseUtils.notError(objectResponse);

        logger.info("返回数据  {}",objectResponse.toString());
        
        return ResponseUtils.returnSuccessResponse();
	}
	
    
}
