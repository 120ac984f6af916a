// Stand-in for the cloud centre's discount service (cloudcenter: another service of this cloud, not here), over CentreStore.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.first;
import static com.ellerix.cloudcenter.stub.CentreStore.found;

import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("orderDiscountService")
public class OrderDiscountServiceStub implements OrderDiscountService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<OrderDiscount> findOne(OrderDiscount orderDiscount) {
        return found(first(store.getDiscounts(), d -> CentreStore.like(orderDiscount, d)));
    }

    @Override
    public ObjectResponse addDiscount(OrderDiscount orderDiscount) {
        if (!store.order(orderDiscount.getOrderNum()).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        orderDiscount.setId(store.nextId());
        store.getDiscounts().add(orderDiscount);
        return ResponseUtils.returnSuccessResponse(orderDiscount);
    }

    @Override
    public ObjectResponse updateDiscount(OrderDiscount orderDiscount) {
        Optional<OrderDiscount> stored = first(store.getDiscounts(), d -> orderDiscount.getId() != null
            ? orderDiscount.getId().equals(d.getId()) : Objects.equals(orderDiscount.getDiscountNo(), d.getDiscountNo()));
        stored.ifPresent(d -> CentreStore.copyNonNull(orderDiscount, d));
        return found(stored);
    }

    @Override
    public ObjectResponse<Double> getSumDiscount(Long parkId, String orderNum, Integer from, Integer status) {
        return ResponseUtils.returnSuccessResponse(CentreStore.filter(store.getDiscounts(), d -> Objects.equals(parkId, d.getParkId())
            && Objects.equals(orderNum, d.getOrderNum()) && Objects.equals(from, d.getFrom()) && Objects.equals(status, d.getStatus()))
            .stream().map(d -> CentreStore.money(d.getAmount())).reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue());
    }

    @Override
    public ObjectResponse findDiscountNos(String discountNo, Long parkId) {
        return found(first(store.getDiscounts(), d -> Objects.equals(discountNo, d.getDiscountNo()) && Objects.equals(parkId, d.getParkId())));
    }
}
