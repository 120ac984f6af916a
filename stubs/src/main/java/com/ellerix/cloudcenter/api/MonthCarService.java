// Stand-in for the cloud centre's month card service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.response.MonthInfoDto;
import com.ellerix.cloudcenter.api.response.MonthProductDto;
import com.ellerix.cloudcenter.domain.monthcar.MonthInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.List;

public interface MonthCarService {

    ObjectResponse renewMonthCard(MonthInfo monthInfo, String parkCode, String plateNum, String plotNum);

    /** The newest card of the plate, or else of the phone. */
    ObjectResponse<MonthInfoDto> getNewestMonthCar(Long parkId, String plateNum, String phone);

    ObjectResponse<List<MonthProductDto>> getMonthProductList(String parkCode);

    ObjectResponse<MonthInfo> getValidMonthCar(Long parkId, String plateNum);
}
