// Stand-in for the cloud centre's FenMiao list service (cloudcenter: another service of this cloud, not here): white
// list entries are month cards of CentreStore, black list entries its blacklist.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.FenMiaoService;
import com.ellerix.cloudcenter.api.response.MonthInfoDto;
import com.ellerix.cloudcenter.domain.monthcar.MonthInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("fenMiaoService")
public class FenMiaoServiceStub implements FenMiaoService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse addMonth(MonthInfo monthInfo) {
        if (!store.park(monthInfo.getParkId().longValue()).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        MonthInfoDto card = new MonthInfoDto();
        card.setId(store.nextId());
        card.setParkId(monthInfo.getParkId().longValue());
        card.setPlateNumber(monthInfo.getMainPlate());
        card.setStartTime(monthInfo.getStartTime());
        card.setEndTime(monthInfo.getEndTime());
        card.setStatus(1);
        store.getMonthCards().add(card);
        return ResponseUtils.returnSuccessResponse(card);
    }

    @Override
    public ObjectResponse delMonth(MonthInfo monthInfo) {
        boolean removed = store.getMonthCards().removeIf(c -> c.getId() == monthInfo.getId().longValue());
        return removed ? ResponseUtils.returnSuccessResponse() : ResponseUtils.returnErrorResponse("404");
    }

    @Override
    public ObjectResponse addBlack(Long parkId, String plateNum, String startTime, String endTime) {
        if (!store.park(parkId).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.getBlacklist().add(new CentreStore.Black(parkId, plateNum, startTime, endTime));
        return ResponseUtils.returnSuccessResponse();
    }

    @Override
    public ObjectResponse delBlack(Long parkId, String plateNum) {
        boolean removed = store.getBlacklist().removeIf(b -> b.getParkId().equals(parkId) && b.getPlateNum().equals(plateNum));
        return removed ? ResponseUtils.returnSuccessResponse() : ResponseUtils.returnErrorResponse("404");
    }
}
