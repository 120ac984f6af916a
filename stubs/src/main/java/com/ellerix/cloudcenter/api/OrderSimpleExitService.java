// Stand-in for the cloud centre's exit sync service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.SimpleExitRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.Map;

public interface OrderSimpleExitService {

    ObjectResponse<Map<String, Object>> exit(SimpleExitRequest request, String parkCode);
}
