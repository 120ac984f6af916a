// Stand-in for the cloud centre's park service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.response.AisleDto;
import com.ellerix.cloudcenter.api.response.ParkAreaDetailDto;
import com.ellerix.cloudcenter.api.response.ParkPlotsDto;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.cloudcenter.domain.park.ParkSignPlate;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.List;

public interface ParkService {

    ObjectResponse<Park> findByParkCode(String parkCode);

    ObjectResponse<Park> findByParkId(Long parkId);

    ObjectResponse<ParkFreespace> getParkSpace(Long parkId);

    ObjectResponse<List<ParkInoutdevice>> getInoutByParkId(Long parkId);

    /** type 1 entrance, 2 exit. */
    ObjectResponse<List<ParkInoutdevice>> getChannelByType(Long parkId, Integer type);

    /** parkIdList: park ids separated by commas. */
    ObjectResponse<ParkPlotsDto> countParkPlots(String parkIdList);

    ObjectResponse<List<ParkAreaDetailDto>> countParkPlotsByArea(String parkIdList);

    ObjectResponse<List<AisleDto>> getAisleList(String parkCode, Integer type);

    ObjectResponse addPlateSign(ParkSignPlate parkSignPlate);
}
