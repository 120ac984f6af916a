// Stand-in for the cloud centre's FenMiao white/black list service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.domain.monthcar.MonthInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface FenMiaoService {

    ObjectResponse addMonth(MonthInfo monthInfo);

    ObjectResponse delMonth(MonthInfo monthInfo);

    /** Times are yyyy-MM-dd. */
    ObjectResponse addBlack(Long parkId, String plateNum, String startTime, String endTime);

    ObjectResponse delBlack(Long parkId, String plateNum);
}
