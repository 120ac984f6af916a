/*
 * Declares nine operations that all share one shape: a ParkingRequest goes in and an FmResponse
 * comes out. Every call can therefore be routed through the same request and response types.
 */
package com.ellerix.api.service.open.pull;

import com.ellerix.api.domain.request.fenmiao.ParkingRequest;
import com.ellerix.api.domain.response.fenmiao.FmResponse;

public interface FmCloudService {

    FmResponse queryFee(ParkingRequest requestParam);

    FmResponse payResult(ParkingRequest requestParam);

    FmResponse releasewhite(ParkingRequest requestParam);

    FmResponse deletewhite(ParkingRequest requestParam);

    FmResponse releaseblack(ParkingRequest requestParam);

    FmResponse delblack(ParkingRequest requestParam);

    FmResponse switchgate(ParkingRequest requestParam);

    FmResponse releasediscount(ParkingRequest requestParam);

    FmResponse getPassageWayInfo(ParkingRequest requestParam);

}
