// Stand-in for the cloud centre's order service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.List;

public interface OrderService {

    /** Finds by example on the non-null fields. */
    ObjectResponse<OrderInfo> findByOrderInfo(OrderInfo orderInfo);

    /** The order of a car still in the park; parkCode null means any park. */
    ObjectResponse<OrderInfo> findInPark(String plateNum, String parkCode);

    ObjectResponse<List<OrderInfo>> selectListByParam(Long parkId, Long startTime, Long endTime, String plateNum);

    ObjectResponse checkSecRecognition(String orderNum, String newPlateNum, int newReliability, int newCarType);

    ObjectResponse modifyCar(String orderNum, String newPlateNum, int newCarType);

    ObjectResponse<List<OrderAfterPay>> selectAfterPayList();

    ObjectResponse updateOrderInfo(OrderInfo orderInfo);

    ObjectResponse updateAfterPay(OrderAfterPay orderAfterPay);
}
