/*
 * Answers a free-space query for a park: the park code resolves to a park id, that id fetches the
 * park's space record, and the free and total counts are copied into the response. Each lookup is
 * checked with notError. Any exception raised inside the try block is turned into a "500" failure
 * with a fixed message.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.ParkFreeSpaceRequest;
import com.ellerix.api.domain.response.open.ParkFreeSpaceResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @className FreeSpaceServiceImpl
 * @description 停车场空闲车位数查询
 */
@Service
public class FreeSpaceServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private ParkService parkService;
    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        // The conversion runs outside the try block, so an exception here is not turned into the
        // "500" reply.
        ParkFreeSpaceRequest parkFreeSpaceRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), ParkFreeSpaceRequest.class);
        try {
            ObjectResponse<Park> byParkCode = parkService.findByParkCode(parkFreeSpaceRequest.getParkCode());
            ResponseUtils.notError(byParkCode);
            // The space lookup depends on the park id from the first lookup, so the two calls must
            // run in this order.
            ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(byParkCode.getData().getId());
            ResponseUtils.notError(parkSpace);
            ParkFreespace data = parkSpace.getData();
            ParkFreeSpaceResponse parkFreeSpaceResponse = new ParkFreeSpaceResponse();
            parkFreeSpaceResponse.setFreeSpace(data.getFreeSpace());
            parkFreeSpaceResponse.setTotalNum(data.getTotalNum());
            return ResultTools.success(parkFreeSpaceResponse);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing park and a missing space record both end here with the same message.
            return ResultTools.fail("500", "获取车场空车位数失败");
        }
    }
}
