/*
 * Declares one operation that maps a ParkingFreeRequest to a ParkingFreeResponse and declares no
 * checked exceptions.
 */
package com.ellerix.api.service.open.pull;

import com.ellerix.api.domain.request.xiaoju.ParkingFreeRequest;
import com.ellerix.api.domain.response.xiaoju.ParkingFreeResponse;

public interface FeeTimeXJService {


    ParkingFreeResponse freeTime(ParkingFreeRequest requestParam);
}
