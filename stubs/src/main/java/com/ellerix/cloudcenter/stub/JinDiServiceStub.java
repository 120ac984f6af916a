// Stand-in for the cloud centre's JinDi partner service (cloudcenter: another service of this cloud, not here), over
// the orders and entry/exit records of CentreStore.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.JinDiService;
import com.ellerix.cloudcenter.api.request.JinDiParkRequest;
import com.ellerix.cloudcenter.api.response.CheckOrderResponse;
import com.ellerix.cloudcenter.api.response.CheckStatusResponse;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.Page;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("jinDiService")
public class JinDiServiceStub implements JinDiService {
    @Resource
    private CentreStore store;

    private Optional<OrderInfo> inPark(String carNum, String parkCode) {
        Optional<Park> park = store.park(parkCode);
        return park.isPresent() ? store.inPark(carNum, park.get().getId()) : Optional.empty();
    }

    /** Status 1: in the park, 0: not. */
    @Override
    public ObjectResponse<List<CheckStatusResponse>> batchCheckStatus(List<String> carNums, String parkCode) {
        if (!store.park(parkCode).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        return ResponseUtils.returnSuccessResponse(carNums.stream().map(carNum -> {
            CheckStatusResponse status = new CheckStatusResponse();
            status.setCarNum(carNum);
            Optional<OrderInfo> order = inPark(carNum, parkCode);
            status.setStatus(order.isPresent() ? 1 : 0);
            status.setOrderNum(order.map(OrderInfo::getOrderNum).orElse(null));
            return status;
        }).collect(Collectors.toList()));
    }

    @Override
    public ObjectResponse parkingCars(JinDiParkRequest request) {
        if (!store.park(request.getParkCode()).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.getJinDiCars().removeIf(c -> c.getParkCode().equals(request.getParkCode()) && c.getMainCar().equals(request.getMainCar()));
        store.getJinDiCars().add(request);
        return ResponseUtils.returnSuccessResponse();
    }

    @Override
    public ObjectResponse cancelParking(String parkCode, String carNum) {
        boolean removed = store.getJinDiCars().removeIf(c -> c.getParkCode().equals(parkCode) && c.getMainCar().equals(carNum));
        return removed ? ResponseUtils.returnSuccessResponse() : ResponseUtils.returnErrorResponse("404");
    }

    @Override
    public ObjectResponse updateCarsInfo(List<Map> carsUpdate, String parkCode) {
        if (!store.park(parkCode).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.record("JinDiService", "updateCarsInfo", carsUpdate, parkCode);
        return ResponseUtils.returnSuccessResponse(carsUpdate.size());
    }

    @Override
    public ObjectResponse<CheckOrderResponse> checkStatus(String carNum, String parkCode) {
        return CentreStore.found(inPark(carNum, parkCode).map(o -> {
            CheckOrderResponse check = new CheckOrderResponse();
            check.setCarNum(carNum);
            check.setParkCode(parkCode);
            check.setOrderNum(o.getOrderNum());
            check.setEnterTime(o.getEnterTime());
            long now = CentreStore.now();
            check.setParkTime(now - o.getEnterTime());
            check.setUnpayPrice(CentreStore.yuan(store.unpaid(o, now)));
            return check;
        }));
    }

    @Override
    public ObjectResponse<Page> getExitList(Integer page, Integer limit, String parkCode, Date start, Date end) {
        return page(store.getExitRecords(), OrderEnexRecord::getExitTime, page, limit, parkCode, start, end);
    }

    @Override
    public ObjectResponse<Page> getEnterList(Integer page, Integer limit, String parkCode, Date start, Date end) {
        return page(store.getEnterRecords(), OrderEnexRecord::getEnterTime, page, limit, parkCode, start, end);
    }

    private ObjectResponse<Page> page(List<OrderEnexRecord> records, Function<OrderEnexRecord, Long> time, Integer page,
                                      Integer limit, String parkCode, Date start, Date end) {
        Optional<Park> park = store.park(parkCode);
        if (!park.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        List<OrderEnexRecord> rows = CentreStore.filter(records, r -> r.getParkId().equals(park.get().getId())
            && (start == null || time.apply(r) * 1000 >= start.getTime()) && (end == null || time.apply(r) * 1000 <= end.getTime()));
        int size = limit == null || limit < 1 ? 10 : limit;
        Page<OrderEnexRecord> result = new Page<>();
        result.setTotal(rows.size());
        result.setTotalPage((rows.size() + size - 1) / size);
        result.setRows(CentreStore.page(rows, page, size));
        return ResponseUtils.returnSuccessResponse(result);
    }
}
