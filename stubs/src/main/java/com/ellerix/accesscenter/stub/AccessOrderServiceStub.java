// Stand-in for the access centre's camera order service (accesscenter: another service of this cloud, not here):
// records each request in CentreStore's calls.
package com.ellerix.accesscenter.stub;

import com.ellerix.accesscenter.api.AccessOrderService;
import com.ellerix.accesscenter.domain.park.request.ParkOrderRequest;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("accessOrderService")
public class AccessOrderServiceStub implements AccessOrderService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse request(ParkOrderRequest request) {
        store.record("AccessOrderService", "request", request);
        return ResponseUtils.returnSuccessResponse();
    }
}
