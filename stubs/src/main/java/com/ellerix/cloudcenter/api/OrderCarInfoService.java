// Stand-in for the cloud centre's car info service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.commonbase.domain.OrderCarInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface OrderCarInfoService {

    ObjectResponse<OrderCarInfo> getCarInfo(String orderNum, Long parkId);
}
