// Stand-in for the cloud centre's entry/exit record service (cloudcenter: another service of this cloud, not here),
// over CentreStore; the LED statistics are counts of the records.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.filter;

import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.request.FlowRequest;
import com.ellerix.cloudcenter.api.response.EnexCountDto;
import com.ellerix.cloudcenter.api.response.EnexDetailDto;
import com.ellerix.cloudcenter.api.response.ParkEnterOrexitCountDto;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("orderEnexService")
public class OrderEnexServiceStub implements OrderEnexService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<OrderEnexRecord> getRecord(Integer type, String orderNum, Long parkId) {
        return CentreStore.found(CentreStore.first(Integer.valueOf(2).equals(type) ? store.getExitRecords() : store.getEnterRecords(),
            r -> r.getOrderNum().equals(orderNum) && r.getParkId().equals(parkId)));
    }

    private List<OrderEnexRecord> entries(String parkIdList, long from, long to) {
        return filter(store.getEnterRecords(), r -> CentreStore.ids(parkIdList).contains(r.getParkId())
            && r.getEnterTime() >= from && r.getEnterTime() < to);
    }

    private List<OrderEnexRecord> exits(String parkIdList, long from, long to) {
        return filter(store.getExitRecords(), r -> CentreStore.ids(parkIdList).contains(r.getParkId())
            && r.getExitTime() >= from && r.getExitTime() < to);
    }

    private static long start(FlowRequest request) {
        return request.getStartTime() == null ? 0 : request.getStartTime();
    }

    @Override
    public ObjectResponse<List<EnexDetailDto>> enexDetail(FlowRequest request) {
        List<EnexDetailDto> rows = new ArrayList<>();
        entries(request.getParkIdList(), start(request), Long.MAX_VALUE).forEach(r -> rows.add(detail(r, 1, r.getEnterTime(), r.getEnterNo())));
        exits(request.getParkIdList(), start(request), Long.MAX_VALUE).forEach(r -> rows.add(detail(r, 2, r.getExitTime(), r.getExitNo())));
        return ResponseUtils.returnSuccessResponse(rows);
    }

    private static EnexDetailDto detail(OrderEnexRecord record, int type, Long time, String channelName) {
        EnexDetailDto dto = new EnexDetailDto();
        dto.setParkId(record.getParkId());
        dto.setOrderNum(record.getOrderNum());
        dto.setPlateNum(record.getPlateNum());
        dto.setType(type);
        dto.setTime(time);
        dto.setChannelName(channelName);
        return dto;
    }

    @Override
    public ObjectResponse<EnexCountDto> enexCount(FlowRequest request) {
        EnexCountDto dto = new EnexCountDto();
        dto.setTotalEnter((long) entries(request.getParkIdList(), start(request), Long.MAX_VALUE).size());
        dto.setTotalExit((long) exits(request.getParkIdList(), start(request), Long.MAX_VALUE).size());
        return ResponseUtils.returnSuccessResponse(dto);
    }

    @Override
    public ObjectResponse<List<ParkEnterOrexitCountDto>> countDaysEnterOrExitNum(String parkIdList, Integer dateType) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        boolean hourly = dateType == null || dateType <= 1;
        int count = hourly ? 24 : dateType;
        long step = hourly ? 3600 : 86400;
        long first = hourly ? midnight : midnight - (count - 1) * step;
        Function<Long, String> label = t -> new SimpleDateFormat(hourly ? "HH" : "yyyy-MM-dd").format(new Date(t * 1000));
        List<ParkEnterOrexitCountDto> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long from = first + i * step;
            ParkEnterOrexitCountDto dto = new ParkEnterOrexitCountDto();
            dto.setTime(label.apply(from));
            dto.setEnterNum((long) entries(parkIdList, from, from + step).size());
            dto.setExitNum((long) exits(parkIdList, from, from + step).size());
            rows.add(dto);
        }
        return ResponseUtils.returnSuccessResponse(rows);
    }
}
