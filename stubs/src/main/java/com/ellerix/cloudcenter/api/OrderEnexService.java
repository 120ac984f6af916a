// Stand-in for the cloud centre's entry/exit record service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.FlowRequest;
import com.ellerix.cloudcenter.api.response.EnexCountDto;
import com.ellerix.cloudcenter.api.response.EnexDetailDto;
import com.ellerix.cloudcenter.api.response.ParkEnterOrexitCountDto;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.List;

public interface OrderEnexService {

    /** type 1 entry record, 2 exit record. */
    ObjectResponse<OrderEnexRecord> getRecord(Integer type, String orderNum, Long parkId);

    ObjectResponse<List<EnexDetailDto>> enexDetail(FlowRequest request);

    ObjectResponse<EnexCountDto> enexCount(FlowRequest request);

    /** dateType 1: per hour of today; n > 1: per day of the last n days. */
    ObjectResponse<List<ParkEnterOrexitCountDto>> countDaysEnterOrExitNum(String parkIdList, Integer dateType);
}
