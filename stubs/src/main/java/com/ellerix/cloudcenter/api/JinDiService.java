// Stand-in for the cloud centre's JinDi partner service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.JinDiParkRequest;
import com.ellerix.cloudcenter.api.response.CheckOrderResponse;
import com.ellerix.cloudcenter.api.response.CheckStatusResponse;
import com.ellerix.commonbase.domain.Page;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface JinDiService {

    ObjectResponse<List<CheckStatusResponse>> batchCheckStatus(List<String> carNums, String parkCode);

    ObjectResponse parkingCars(JinDiParkRequest request);

    ObjectResponse cancelParking(String parkCode, String carNum);

    ObjectResponse updateCarsInfo(List<Map> carsUpdate, String parkCode);

    ObjectResponse<CheckOrderResponse> checkStatus(String carNum, String parkCode);

    ObjectResponse<Page> getExitList(Integer page, Integer limit, String parkCode, Date start, Date end);

    ObjectResponse<Page> getEnterList(Integer page, Integer limit, String parkCode, Date start, Date end);
}
