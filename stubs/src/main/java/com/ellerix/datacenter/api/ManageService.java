// Stand-in for the data centre's barrier management service (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.CloseBrakeRequest;
import com.ellerix.datacenter.api.request.OpenBrakeRequest;

public interface ManageService {

    ObjectResponse requestOpenBrake(OpenBrakeRequest request);

    ObjectResponse requestCloseBrake(CloseBrakeRequest request);
}
