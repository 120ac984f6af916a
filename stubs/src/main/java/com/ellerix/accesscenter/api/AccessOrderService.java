// Stand-in for the access centre's camera order service (accesscenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.accesscenter.api;

import com.ellerix.accesscenter.domain.park.request.ParkOrderRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface AccessOrderService {

    ObjectResponse request(ParkOrderRequest request);
}
