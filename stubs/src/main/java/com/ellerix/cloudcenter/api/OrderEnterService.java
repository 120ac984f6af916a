// Stand-in for the cloud centre's entry sync service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.EnterRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.Map;

public interface OrderEnterService {

    ObjectResponse<Map<String, Object>> enter(EnterRequest request, String parkCode);
}
