// Stand-in for the cloud centre's month card service (cloudcenter: another service of this cloud, not here), over the
// month card products and cards of CentreStore.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.filter;
import static com.ellerix.cloudcenter.stub.CentreStore.first;

import com.ellerix.cloudcenter.api.MonthCarService;
import com.ellerix.cloudcenter.api.response.MonthInfoDto;
import com.ellerix.cloudcenter.api.response.MonthProductDto;
import com.ellerix.cloudcenter.domain.monthcar.MonthInfo;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("monthCarService")
public class MonthCarServiceStub implements MonthCarService {
    @Resource
    private CentreStore store;

    /** Renews the park's card with the month info's id, or opens a new one. */
    @Override
    public ObjectResponse renewMonthCard(MonthInfo monthInfo, String parkCode, String plateNum, String plotNum) {
        Optional<Park> park = store.park(parkCode);
        Optional<MonthProductDto> product = first(store.getMonthProducts(), p -> p.getParkCode().equals(parkCode)
            && monthInfo.getProductId() != null && p.getId() == monthInfo.getProductId().longValue());
        if (!park.isPresent() || !product.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        Long parkId = park.get().getId();
        MonthInfoDto card = first(store.getMonthCards(), c -> c.getParkId().equals(parkId) && monthInfo.getId() != null
            && c.getId() == monthInfo.getId().longValue()).orElseGet(() -> {
                MonthInfoDto created = new MonthInfoDto();
                created.setId(store.nextId());
                created.setParkId(parkId);
                store.getMonthCards().add(created);
                return created;
            });
        card.setProductId(product.get().getId());
        card.setProductName(product.get().getName());
        card.setCardOwner(monthInfo.getCardOwner());
        card.setPhone(monthInfo.getPhone());
        card.setPlateNumber(plateNum);
        card.setPlotCount(monthInfo.getPlotCount());
        card.setPlotNum(plotNum);
        card.setStartTime(monthInfo.getStartTime());
        card.setEndTime(monthInfo.getEndTime());
        card.setStatus(1);
        return ResponseUtils.returnSuccessResponse(card);
    }

    @Override
    public ObjectResponse<MonthInfoDto> getNewestMonthCar(Long parkId, String plateNum, String phone) {
        return CentreStore.found(filter(store.getMonthCards(), c -> c.getParkId().equals(parkId)
            && (plateNum != null ? plateNum.equals(c.getPlateNumber()) : phone != null && phone.equals(c.getPhone())))
            .stream().max(Comparator.comparing(MonthInfoDto::getEndTime)));
    }

    @Override
    public ObjectResponse<List<MonthProductDto>> getMonthProductList(String parkCode) {
        return ResponseUtils.returnSuccessResponse(filter(store.getMonthProducts(), p -> p.getParkCode().equals(parkCode)));
    }

    @Override
    public ObjectResponse<MonthInfo> getValidMonthCar(Long parkId, String plateNum) {
        return CentreStore.found(store.validMonthCard(parkId, plateNum, CentreStore.now()).map(c -> {
                MonthInfo info = new MonthInfo();
                info.setId(c.getId().intValue());
                info.setProductId(c.getProductId() == null ? null : c.getProductId().intValue());
                info.setCardOwner(c.getCardOwner());
                info.setPhone(c.getPhone());
                info.setPlotCount(c.getPlotCount());
                info.setStartTime(c.getStartTime());
                info.setEndTime(c.getEndTime());
                info.setParkId(c.getParkId().intValue());
                info.setCardProperty(1);
                info.setMainPlate(c.getPlateNumber());
                return info;
            }));
    }
}
