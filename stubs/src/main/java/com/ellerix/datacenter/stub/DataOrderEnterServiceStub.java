// Stand-in for the data centre's reservation service (datacenter: another service of this cloud, not here): records
// the reservation in CentreStore's calls; an unknown park is refused with 404.
package com.ellerix.datacenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.OrderEnterService;
import com.ellerix.datacenter.api.request.OrderEnterRequest;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("dataOrderEnterService")
public class DataOrderEnterServiceStub implements OrderEnterService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse orderEnter(OrderEnterRequest request) {
        return store.accept(request.getParkCode(), "OrderEnterService", "orderEnter", request, null);
    }
}
