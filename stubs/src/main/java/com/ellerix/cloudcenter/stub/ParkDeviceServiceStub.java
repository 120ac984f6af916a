// Stand-in for the cloud centre's park device service (cloudcenter: another service of this cloud, not here), over the
// devices of CentreStore; operation records the command that would reach the park's devices.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.ParkDeviceService;
import com.ellerix.cloudcenter.domain.device.ParkDevice;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("parkDeviceService")
public class ParkDeviceServiceStub implements ParkDeviceService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse operation(String deviceCode, Long parkId) {
        if (!CentreStore.first(store.getDevices(), d -> d.getParkId().equals(parkId) && d.getDeviceNo().equals(deviceCode)).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.record("ParkDeviceService", "operation", deviceCode, parkId);
        return ResponseUtils.returnSuccessResponse();
    }

    @Override
    public ObjectResponse<List<ParkDevice>> getDeviceByParkChannel(Long parkId, Long channelId) {
        return ResponseUtils.returnSuccessResponse(CentreStore.filter(store.getDevices(),
            d -> d.getParkId().equals(parkId) && d.getChannelId().equals(channelId)));
    }

    /** 404 when the channel has no device of this type. */
    @Override
    public ObjectResponse<List<ParkDevice>> getDeviceByChannel(Long parkId, String channelId, Integer type) {
        List<ParkDevice> devices = CentreStore.filter(store.getDevices(), d -> d.getParkId().equals(parkId)
            && String.valueOf(d.getChannelId()).equals(channelId) && (type == null || type.equals(d.getType())));
        return devices.isEmpty() ? ResponseUtils.returnErrorResponse("404") : ResponseUtils.returnSuccessResponse(devices);
    }
}
