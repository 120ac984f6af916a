// Stand-in for the cloud centre's fee query service (cloudcenter: another service of this cloud, not here): the fee of
// an order from its enter time to now under CentreStore's fee rule, less its discounts and payments.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.yuan;

import com.ellerix.cloudcenter.api.QueryOrderFeeService;
import com.ellerix.cloudcenter.api.request.QueryOrderFeeRequest;
import com.ellerix.cloudcenter.api.response.QueryOrderFeeResponse;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.math.BigDecimal;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("queryOrderFeeService")
public class QueryOrderFeeServiceStub implements QueryOrderFeeService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<QueryOrderFeeResponse> queryOrderFee(QueryOrderFeeRequest request) {
        Optional<Park> park = store.park(request.getParkCode());
        Optional<OrderInfo> found = !park.isPresent() ? Optional.empty() : request.getOrderNum() != null
            ? store.order(request.getOrderNum()).filter(o -> o.getParkId().equals(park.get().getId()))
            : store.inPark(request.getPlateNum(), park.get().getId());
        if (!found.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        OrderInfo order = found.get();
        long now = CentreStore.now();
        long end = order.getExitTime() == null ? now : order.getExitTime();
        long parkTime = end - order.getEnterTime();
        BigDecimal total = store.fee(parkTime);
        BigDecimal discount = store.discount(order.getOrderNum(), parkTime, total);
        BigDecimal paid = store.paid(order.getOrderNum());
        QueryOrderFeeResponse fee = new QueryOrderFeeResponse();
        fee.setOrderNum(order.getOrderNum());
        fee.setPlateNum(order.getPlateNum());
        fee.setEnterTime(order.getEnterTime());
        fee.setParkTime(parkTime);
        fee.setFreeTime(store.getFeeRule().getFreeMinutes() * 60L);
        fee.setTotalAmount(yuan(total));
        fee.setPaidAmount(yuan(paid));
        fee.setDiscountAmount(yuan(discount));
        fee.setDiscountPrice(yuan(store.getPayments().stream().filter(p -> order.getOrderNum().equals(p.getOrderNum())
            && Integer.valueOf(2).equals(p.getPayStatus())).map(p -> CentreStore.money(p.getDiscountPrice())).reduce(BigDecimal.ZERO, BigDecimal::add)));
        fee.setUnpayPrice(yuan(store.unpaid(order, end)));
        fee.setPayTime(now);
        fee.setQueryTime(now);
        return ResponseUtils.returnSuccessResponse(fee);
    }
}
