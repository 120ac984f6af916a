// Stand-in for the cloud centre's exit sync service (cloudcenter: another service of this cloud, not here): closes an
// order in CentreStore.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.OrderSimpleExitService;
import com.ellerix.cloudcenter.api.request.SimpleExitRequest;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("orderSimpleExitService")
public class OrderSimpleExitServiceStub implements OrderSimpleExitService {
    @Resource
    private CentreStore store;

    /** The order is the park's one with this local order number, or else the plate's in the park. */
    @Override
    public ObjectResponse<Map<String, Object>> exit(SimpleExitRequest request, String parkCode) {
        Optional<Park> park = store.park(parkCode);
        if (!park.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        Long parkId = park.get().getId();
        Optional<OrderInfo> order = CentreStore.first(store.getOrders(), o -> o.getExitTime() == null
            && o.getParkId().equals(parkId) && request.getOrderId() != null && request.getOrderId().equals(o.getLocalOrderNum()));
        if (!order.isPresent()) {
            order = store.inPark(request.getPlateNum(), parkId);
        }
        if (!order.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.exit(order.get(), request.getExitTime(), store.channel(parkId, request.getChannelId()), null,
            request.getTotalAmount(), request.getPaidAmount(), request.getDiscountAmount());
        return ResponseUtils.returnSuccessResponse(Collections.singletonMap("orderNum", order.get().getOrderNum()));
    }
}
