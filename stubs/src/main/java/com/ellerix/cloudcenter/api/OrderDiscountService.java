// Stand-in for the cloud centre's discount service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface OrderDiscountService {

    ObjectResponse<OrderDiscount> findOne(OrderDiscount orderDiscount);

    ObjectResponse addDiscount(OrderDiscount orderDiscount);

    ObjectResponse updateDiscount(OrderDiscount orderDiscount);

    /** Sum of the amounts of the order's discounts of this source and status. */
    ObjectResponse<Double> getSumDiscount(Long parkId, String orderNum, Integer from, Integer status);

    /** 200 when a discount with this number exists in the park. */
    ObjectResponse findDiscountNos(String discountNo, Long parkId);
}
