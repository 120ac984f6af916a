// Stand-in for the cloud centre's fee trial service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.TestFeeRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import java.util.Map;

public interface TestFeeService {

    ObjectResponse<Map<String, Object>> testFee(TestFeeRequest request);
}
