// Stand-in for the data centre's reservation service (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.OrderEnterRequest;

public interface OrderEnterService {

    ObjectResponse orderEnter(OrderEnterRequest request);
}
