// Stand-in for the data centre's push service interface, implemented here by service.rpc.SendServiceImpl (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.SendRequest;

public interface SendService {

    ObjectResponse send(SendRequest request);
}
