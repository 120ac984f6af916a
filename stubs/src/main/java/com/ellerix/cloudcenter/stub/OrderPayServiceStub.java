// Stand-in for the cloud centre's payment service (cloudcenter: another service of this cloud, not here), over CentreStore;
// the LED statistics are sums and counts of the paid payments.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.filter;
import static com.ellerix.cloudcenter.stub.CentreStore.first;
import static com.ellerix.cloudcenter.stub.CentreStore.found;
import static com.ellerix.cloudcenter.stub.CentreStore.money;

import com.ellerix.cloudcenter.api.OrderPayService;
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
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.domain.response.PageQuery;
import com.ellerix.commonbase.util.ResponseUtils;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("orderPayService")
public class OrderPayServiceStub implements OrderPayService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<OrderPay> findOne(OrderPay orderPay) {
        return found(first(store.getPayments(), p -> CentreStore.like(orderPay, p)));
    }

    @Override
    public ObjectResponse<List<OrderPay>> findList(PageQuery<OrderPay> pageQuery) {
        List<OrderPay> all = filter(store.getPayments(), p -> CentreStore.like(pageQuery.getParam(), p));
        return ResponseUtils.returnSuccessResponse(CentreStore.page(all, pageQuery.getPageNum(), pageQuery.getPageSize()));
    }

    @Override
    public ObjectResponse finishPayAndDiscount(OrderPay orderPay) {
        Optional<OrderPay> stored = stored(orderPay);
        if (!stored.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        OrderPay pay = stored.get();
        CentreStore.copyNonNull(orderPay, pay);
        pay.setPayStatus(2);
        if (pay.getPayTime() == null) {
            pay.setPayTime(CentreStore.now());
        }
        pay.setPayDate(new Date(pay.getPayTime() * 1000));
        store.order(pay.getOrderNum()).ifPresent(o -> {
            o.setTotalPrice(pay.getTotalPrice());
            o.setPaidPrice(CentreStore.yuan(store.paid(o.getOrderNum())));
            o.setDiscountPrice(pay.getDiscountPrice());
            o.setNeedPrice("0.00");
        });
        return ResponseUtils.returnSuccessResponse(pay);
    }

    @Override
    public ObjectResponse addOrderPay(OrderPay orderPay) {
        orderPay.setId(store.nextId());
        store.getPayments().add(orderPay);
        return ResponseUtils.returnSuccessResponse(orderPay);
    }

    @Override
    public ObjectResponse modifyOrderPay(OrderPay orderPay) {
        Optional<OrderPay> stored = stored(orderPay);
        stored.ifPresent(p -> CentreStore.copyNonNull(orderPay, p));
        return found(stored);
    }

    private Optional<OrderPay> stored(OrderPay orderPay) {
        return orderPay.getId() != null ? first(store.getPayments(), p -> orderPay.getId().equals(p.getId()))
            : first(store.getPayments(), p -> orderPay.getTradeNo() != null && orderPay.getTradeNo().equals(p.getTradeNo()));
    }

    @Override
    public ObjectResponse<OrderPay> selectOrderPayByOnum(String orderNum) {
        return found(first(paid(), p -> orderNum.equals(p.getOrderNum())));
    }

    @Override
    public ObjectResponse<List<OrderPay>> selectByOrderNum(String orderNum) {
        List<OrderPay> pays = filter(store.getPayments(), p -> orderNum.equals(p.getOrderNum()));
        return pays.isEmpty() ? ResponseUtils.returnErrorResponse("404") : ResponseUtils.returnSuccessResponse(pays);
    }

    @Override
    public ObjectResponse<List<OrderPay>> getListByTradeNos(List<String> tradeNos) {
        return ResponseUtils.returnSuccessResponse(filter(store.getPayments(), p -> tradeNos.contains(p.getTradeNo())));
    }

    @Override
    public ObjectResponse batchUpdateInvoiceStatus(List<String> tradeNos) {
        tradeNos.stream().filter(t -> !store.getInvoicedTradeNos().contains(t)).forEach(store.getInvoicedTradeNos()::add);
        return ResponseUtils.returnSuccessResponse();
    }

    /** Paid payments of the plate's orders; ticket status 0 not invoiced, 1 invoiced. */
    @Override
    public ObjectResponse<PageResult<List<InvoiceQueryResponse>>> getInvoiceList(InvoiceQueryRequest request) {
        List<InvoiceQueryResponse> rows = new ArrayList<>();
        for (OrderPay pay : paid()) {
            Optional<OrderInfo> order = store.order(pay.getOrderNum());
            InvoiceQueryResponse row = new InvoiceQueryResponse();
            BeanUtils.copyProperties(pay, row);
            row.setPlateNum(order.map(OrderInfo::getPlateNum).orElse(null));
            row.setTicketStatus(store.getInvoicedTradeNos().contains(pay.getTradeNo()) ? 1 : 0);
            String statuses = request.getTicketStatuses();
            if ((request.getPlateNum() == null || request.getPlateNum().equals(row.getPlateNum()))
                && (statuses == null || statuses.isEmpty() || Arrays.asList(statuses.split(",")).contains(String.valueOf(row.getTicketStatus())))
                && (request.getStartTime() == null || pay.getPayTime() >= request.getStartTime())
                && (request.getEndTime() == null || pay.getPayTime() <= request.getEndTime())) {
                rows.add(row);
            }
        }
        PageResult<List<InvoiceQueryResponse>> page = new PageResult<>();
        page.setTotal((long) rows.size());
        page.setData(CentreStore.page(rows, request.getPageNo(), request.getPageSize()));
        return ResponseUtils.returnSuccessResponse(page);
    }

    @Override
    public ObjectResponse<OrderSumFeeDto> getSumPay(OrderPayCondition condition) {
        OrderSumFeeDto dto = new OrderSumFeeDto();
        dto.setPaidPrice(sum(filter(paid(), p -> p.getOrderNum().equals(condition.getOrderNum()) && p.getParkId().equals(condition.getParkId())
            && (condition.getPayChannels() == null || condition.getPayChannels().contains(p.getPayChannel())))));
        return ResponseUtils.returnSuccessResponse(dto);
    }

    private List<OrderPay> paid() {
        return filter(store.getPayments(), p -> Integer.valueOf(2).equals(p.getPayStatus()) && p.getPayTime() != null);
    }

    /** Paid payments in the parks of the list since the start time (seconds). */
    private List<OrderPay> paid(String parkIdList, Long startTime) {
        List<Long> parkIds = CentreStore.ids(parkIdList);
        return filter(paid(), p -> parkIds.contains(p.getParkId()) && (startTime == null || p.getPayTime() >= startTime));
    }

    private static double sum(List<OrderPay> pays) {
        return pays.stream().map(p -> money(p.getPaidPrice())).reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue();
    }

    @Override
    public ObjectResponse<List<IncomeDetailDto>> incomeDetail(FlowRequest request) {
        return ResponseUtils.returnSuccessResponse(paid(request.getParkIdList(), request.getStartTime()).stream().map(p -> {
            IncomeDetailDto dto = new IncomeDetailDto();
            BeanUtils.copyProperties(p, dto);
            dto.setPlateNum(store.order(p.getOrderNum()).map(OrderInfo::getPlateNum).orElse(null));
            dto.setParkTime(store.order(p.getOrderNum()).map(o -> String.valueOf(p.getPayTime() - o.getEnterTime())).orElse(null));
            return dto;
        }).collect(Collectors.toList()));
    }

    @Override
    public ObjectResponse<IncomeCountDto> incomeCount(FlowRequest request) {
        List<OrderPay> pays = paid(request.getParkIdList(), request.getStartTime());
        IncomeCountDto dto = new IncomeCountDto();
        dto.setTotalIncome(sum(pays));
        dto.setTotalPayCount((long) pays.size());
        return ResponseUtils.returnSuccessResponse(dto);
    }

    @Override
    public ObjectResponse<List<IncomeCountHourDto>> countTodayIncome(String parkIdList) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return ResponseUtils.returnSuccessResponse(hours(parkIdList, midnight, (int) ((CentreStore.now() - midnight) / 3600) + 1));
    }

    @Override
    public ObjectResponse<List<IncomeCountHourDto>> count24HoursIncome(String parkIdList) {
        long hour = CentreStore.now() / 3600 * 3600;
        return ResponseUtils.returnSuccessResponse(hours(parkIdList, hour - 23 * 3600, 24));
    }

    /** The income of each of count hours from start (seconds), the hour as "yyyy-MM-dd HH". */
    private List<IncomeCountHourDto> hours(String parkIdList, long start, int count) {
        List<OrderPay> pays = paid(parkIdList, start);
        List<IncomeCountHourDto> hours = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long from = start + i * 3600L;
            IncomeCountHourDto dto = new IncomeCountHourDto();
            dto.setHour(new java.text.SimpleDateFormat("yyyy-MM-dd HH").format(new Date(from * 1000)));
            dto.setIncome(sum(filter(pays, p -> p.getPayTime() >= from && p.getPayTime() < from + 3600)));
            hours.add(dto);
        }
        return hours;
    }

    private static <K> Map<K, List<OrderPay>> group(List<OrderPay> pays, Function<OrderPay, K> key) {
        return pays.stream().filter(p -> key.apply(p) != null).collect(Collectors.groupingBy(key, TreeMap::new, Collectors.toList()));
    }

    @Override
    public ObjectResponse<List<PayWayCountDto>> payWayCount(FlowRequest request) {
        return ResponseUtils.returnSuccessResponse(group(paid(request.getParkIdList(), request.getStartTime()), OrderPay::getPayWay)
            .entrySet().stream().map(e -> {
                PayWayCountDto dto = new PayWayCountDto();
                dto.setPayWay(e.getKey());
                dto.setCount((long) e.getValue().size());
                dto.setIncome(sum(e.getValue()));
                return dto;
            }).collect(Collectors.toList()));
    }

    @Override
    public ObjectResponse<List<ParkIncomeTopDto>> parkIncomeTop(ParkIncomeTopRequest request) {
        return ResponseUtils.returnSuccessResponse(group(paid(request.getParkIdList(), request.getStartTime()), OrderPay::getParkId)
            .entrySet().stream().map(e -> {
                ParkIncomeTopDto dto = new ParkIncomeTopDto();
                dto.setParkId(e.getKey());
                dto.setParkName(store.park(e.getKey()).map(Park::getParkName).orElse(null));
                dto.setIncome(sum(e.getValue()));
                return dto;
            }).sorted(Comparator.comparing(ParkIncomeTopDto::getIncome).reversed())
            .limit(request.getTopNum() == null ? Long.MAX_VALUE : request.getTopNum()).collect(Collectors.toList()));
    }

    @Override
    public ObjectResponse<List<PaywayTopDto>> paywayTop(PaywayTopRequest request) {
        return ResponseUtils.returnSuccessResponse(group(paid(request.getParkIdList(), request.getStartTime()), OrderPay::getPayWay)
            .entrySet().stream().map(e -> {
                PaywayTopDto dto = new PaywayTopDto();
                dto.setPayWay(e.getKey());
                dto.setIncome(sum(e.getValue()));
                return dto;
            }).sorted(Comparator.comparing(PaywayTopDto::getIncome).reversed())
            .limit(request.getTopNum() == null ? Long.MAX_VALUE : request.getTopNum()).collect(Collectors.toList()));
    }
}
