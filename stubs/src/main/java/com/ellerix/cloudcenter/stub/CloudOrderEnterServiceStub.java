// Stand-in for the cloud centre's entry sync service (cloudcenter: another service of this cloud, not here): opens an
// order in CentreStore.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.OrderEnterService;
import com.ellerix.cloudcenter.api.request.EnterRequest;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("cloudOrderEnterService")
public class CloudOrderEnterServiceStub implements OrderEnterService {
    @Resource
    private CentreStore store;

    /** A car already in the park keeps its order. */
    @Override
    public ObjectResponse<Map<String, Object>> enter(EnterRequest request, String parkCode) {
        Optional<Park> park = store.park(parkCode);
        if (!park.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        Park p = park.get();
        OrderInfo order = store.inPark(request.getPlateNum(), p.getId()).orElseGet(() -> store.enter(p, request.getPlateNum(), null,
            request.getType(), request.getCarType(), request.getEnterTime(), store.channel(p.getId(), request.getChannelId()), null,
            request.getOrderId()));
        return ResponseUtils.returnSuccessResponse(Collections.singletonMap("orderNum", order.getOrderNum()));
    }
}
