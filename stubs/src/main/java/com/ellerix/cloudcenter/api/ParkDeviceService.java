// Stand-in for the cloud centre's park device service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.domain.device.ParkDevice;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.List;

public interface ParkDeviceService {

    /** Tells the park's devices that their settings changed. */
    ObjectResponse operation(String deviceCode, Long parkId);

    ObjectResponse<List<ParkDevice>> getDeviceByParkChannel(Long parkId, Long channelId);

    ObjectResponse<List<ParkDevice>> getDeviceByChannel(Long parkId, String channelId, Integer type);
}
