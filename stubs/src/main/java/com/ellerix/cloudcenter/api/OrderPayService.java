// Stand-in for the cloud centre's payment service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.FlowRequest;
import com.ellerix.cloudcenter.api.request.InvoiceQueryRequest;
import com.ellerix.cloudcenter.api.request.ParkIncomeTopRequest;
import com.ellerix.cloudcenter.api.request.PaywayTopRequest;
import com.ellerix.cloudcenter.api.response.IncomeCountDto;
import com.ellerix.cloudcenter.api.response.IncomeCountHourDto;
import com.ellerix.cloudcenter.api.response.IncomeDetailDto;
import com.ellerix.cloudcenter.api.response.InvoiceQueryResponse;
import com.ellerix.cloudcenter.api.response.ParkIncomeTopDto;
import com.ellerix.cloudcenter.api.response.PayWayCountDto;
import com.ellerix.cloudcenter.api.response.PaywayTopDto;
import com.ellerix.cloudcenter.domain.PageResult;
import com.ellerix.cloudcenter.domain.charge.dto.OrderSumFeeDto;
import com.ellerix.cloudcenter.domain.order.query.OrderPayCondition;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.domain.response.PageQuery;
import java.util.List;

public interface OrderPayService {

    /** Finds by example on the non-null fields. */
    ObjectResponse<OrderPay> findOne(OrderPay orderPay);

    ObjectResponse<List<OrderPay>> findList(PageQuery<OrderPay> pageQuery);

    /** Marks the payment paid and puts its amounts on the order. */
    ObjectResponse finishPayAndDiscount(OrderPay orderPay);

    ObjectResponse addOrderPay(OrderPay orderPay);

    /** Updates the payment with this id, or else this trade number. */
    ObjectResponse modifyOrderPay(OrderPay orderPay);

    /** The first paid payment of the order. */
    ObjectResponse<OrderPay> selectOrderPayByOnum(String orderNum);

    ObjectResponse<List<OrderPay>> selectByOrderNum(String orderNum);

    ObjectResponse<List<OrderPay>> getListByTradeNos(List<String> tradeNos);

    ObjectResponse batchUpdateInvoiceStatus(List<String> tradeNos);

    ObjectResponse<PageResult<List<InvoiceQueryResponse>>> getInvoiceList(InvoiceQueryRequest request);

    ObjectResponse<OrderSumFeeDto> getSumPay(OrderPayCondition condition);

    ObjectResponse<List<IncomeDetailDto>> incomeDetail(FlowRequest request);

    ObjectResponse<IncomeCountDto> incomeCount(FlowRequest request);

    ObjectResponse<List<IncomeCountHourDto>> countTodayIncome(String parkIdList);

    ObjectResponse<List<IncomeCountHourDto>> count24HoursIncome(String parkIdList);

    ObjectResponse<List<PayWayCountDto>> payWayCount(FlowRequest request);

    ObjectResponse<List<ParkIncomeTopDto>> parkIncomeTop(ParkIncomeTopRequest request);

    ObjectResponse<List<PaywayTopDto>> paywayTop(PaywayTopRequest request);
}
