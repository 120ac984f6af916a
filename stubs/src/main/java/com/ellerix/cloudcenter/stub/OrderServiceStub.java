// Stand-in for the cloud centre's order service (cloudcenter: another service of this cloud, not here), over CentreStore.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.filter;
import static com.ellerix.cloudcenter.stub.CentreStore.first;
import static com.ellerix.cloudcenter.stub.CentreStore.found;

import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.List;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("orderService")
public class OrderServiceStub implements OrderService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<OrderInfo> findByOrderInfo(OrderInfo orderInfo) {
        return found(first(store.getOrders(), o -> CentreStore.like(orderInfo, o)));
    }

    @Override
    public ObjectResponse<OrderInfo> findInPark(String plateNum, String parkCode) {
        if (parkCode == null) {
            return found(store.inPark(plateNum, null));
        }
        Optional<Park> park = store.park(parkCode);
        return found(park.isPresent() ? store.inPark(plateNum, park.get().getId()) : Optional.empty());
    }

    @Override
    public ObjectResponse<List<OrderInfo>> selectListByParam(Long parkId, Long startTime, Long endTime, String plateNum) {
        return ResponseUtils.returnSuccessResponse(filter(store.getOrders(), o -> o.getParkId().equals(parkId)
            && (plateNum == null || plateNum.equals(o.getPlateNum()))
            && (startTime == null || o.getEnterTime() >= startTime) && (endTime == null || o.getEnterTime() <= endTime)));
    }

    @Override
    public ObjectResponse checkSecRecognition(String orderNum, String newPlateNum, int newReliability, int newCarType) {
        store.record("OrderService", "checkSecRecognition", orderNum, newPlateNum, newReliability, newCarType);
        return modifyCar(orderNum, newPlateNum, newCarType);
    }

    @Override
    public ObjectResponse modifyCar(String orderNum, String newPlateNum, int newCarType) {
        Optional<OrderInfo> order = store.order(orderNum);
        order.ifPresent(o -> {
            o.setPlateNum(newPlateNum);
            o.setCarType(newCarType);
            store.getEnterRecords().stream().filter(r -> r.getOrderNum().equals(orderNum)).forEach(r -> {
                r.setPlateNum(newPlateNum);
                r.setCarType(newCarType);
            });
        });
        return found(order);
    }

    @Override
    public ObjectResponse<List<OrderAfterPay>> selectAfterPayList() {
        return ResponseUtils.returnSuccessResponse(filter(store.getAfterPays(), a -> !Integer.valueOf(1).equals(a.getStatus())));
    }

    @Override
    public ObjectResponse updateOrderInfo(OrderInfo orderInfo) {
        Optional<OrderInfo> order = orderInfo.getId() != null
            ? first(store.getOrders(), o -> o.getId().equals(orderInfo.getId())) : store.order(orderInfo.getOrderNum());
        order.ifPresent(o -> BeanUtils.copyProperties(orderInfo, o));
        return found(order);
    }

    @Override
    public ObjectResponse updateAfterPay(OrderAfterPay orderAfterPay) {
        Optional<OrderAfterPay> afterPay = first(store.getAfterPays(),
            a -> a.getOrderNum().equals(orderAfterPay.getOrderNum()));
        afterPay.ifPresent(a -> BeanUtils.copyProperties(orderAfterPay, a));
        return found(afterPay);
    }
}
