// Stand-in for the cloud centre's car info service (cloudcenter: another service of this cloud, not here), over CentreStore.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.OrderCarInfoService;
import com.ellerix.commonbase.domain.OrderCarInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("orderCarInfoService")
public class OrderCarInfoServiceStub implements OrderCarInfoService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<OrderCarInfo> getCarInfo(String orderNum, Long parkId) {
        return CentreStore.found(CentreStore.first(store.getCarInfos(),
            c -> c.getOrderNum().equals(orderNum) && c.getParkId().equals(parkId)));
    }
}
