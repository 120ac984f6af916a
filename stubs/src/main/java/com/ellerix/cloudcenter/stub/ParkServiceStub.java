// Stand-in for the cloud centre's park service (cloudcenter: another service of this cloud, not here), over CentreStore.
package com.ellerix.cloudcenter.stub;

import static com.ellerix.cloudcenter.stub.CentreStore.filter;
import static com.ellerix.cloudcenter.stub.CentreStore.first;
import static com.ellerix.cloudcenter.stub.CentreStore.found;

import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.response.AisleDto;
import com.ellerix.cloudcenter.api.response.ParkAreaDetailDto;
import com.ellerix.cloudcenter.api.response.ParkPlotsDto;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.cloudcenter.domain.park.ParkSignPlate;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("parkService")
public class ParkServiceStub implements ParkService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<Park> findByParkCode(String parkCode) {
        return found(store.park(parkCode));
    }

    @Override
    public ObjectResponse<Park> findByParkId(Long parkId) {
        return found(store.park(parkId));
    }

    @Override
    public ObjectResponse<ParkFreespace> getParkSpace(Long parkId) {
        return found(first(store.getFreeSpaces(), f -> f.getParkId().equals(parkId)));
    }

    @Override
    public ObjectResponse<List<ParkInoutdevice>> getInoutByParkId(Long parkId) {
        return channels(parkId, null);
    }

    @Override
    public ObjectResponse<List<ParkInoutdevice>> getChannelByType(Long parkId, Integer type) {
        return channels(parkId, type);
    }

    private ObjectResponse<List<ParkInoutdevice>> channels(Long parkId, Integer type) {
        if (!store.park(parkId).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        return ResponseUtils.returnSuccessResponse(filter(store.getChannels(),
            c -> c.getParkId().equals(parkId) && (type == null || type.equals(c.getInandoutType()))));
    }

    @Override
    public ObjectResponse<ParkPlotsDto> countParkPlots(String parkIdList) {
        ParkPlotsDto dto = new ParkPlotsDto();
        List<ParkAreaDetailDto> areas = areas(parkIdList);
        dto.setTotalNum(areas.stream().mapToInt(ParkAreaDetailDto::getTotalNum).sum());
        dto.setFreeSpace(areas.stream().mapToInt(ParkAreaDetailDto::getFreeSpace).sum());
        dto.setUseNum(dto.getTotalNum() - dto.getFreeSpace());
        return ResponseUtils.returnSuccessResponse(dto);
    }

    @Override
    public ObjectResponse<List<ParkAreaDetailDto>> countParkPlotsByArea(String parkIdList) {
        return ResponseUtils.returnSuccessResponse(areas(parkIdList));
    }

    private List<ParkAreaDetailDto> areas(String parkIdList) {
        return filter(store.getFreeSpaces(), f -> CentreStore.ids(parkIdList).contains(f.getParkId())).stream().map(f -> {
            ParkAreaDetailDto dto = new ParkAreaDetailDto();
            dto.setParkId(f.getParkId());
            dto.setParkName(store.park(f.getParkId()).map(Park::getParkName).orElse(null));
            dto.setTotalNum(f.getTotalNum());
            dto.setFreeSpace(f.getFreeSpace());
            return dto;
        }).collect(Collectors.toList());
    }

    @Override
    public ObjectResponse<List<AisleDto>> getAisleList(String parkCode, Integer type) {
        Optional<Park> park = store.park(parkCode);
        if (!park.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        return ResponseUtils.returnSuccessResponse(channels(park.get().getId(), type).getData().stream().map(c -> {
            AisleDto aisle = new AisleDto();
            aisle.setAisleCode(c.getInandoutCode());
            aisle.setAisleName(c.getInandoutName());
            aisle.setType(c.getInandoutType());
            return aisle;
        }).collect(Collectors.toList()));
    }

    /** The park code is the one the city platform signed the plate up under. */
    @Override
    public ObjectResponse addPlateSign(ParkSignPlate parkSignPlate) {
        store.getPlateSigns().removeIf(s -> s.getPlateNum().equals(parkSignPlate.getPlateNum())
            && s.getParkCode().equals(parkSignPlate.getParkCode()));
        store.getPlateSigns().add(parkSignPlate);
        return ResponseUtils.returnSuccessResponse();
    }
}
