// Stand-in for the cloud centre's fee query service (cloudcenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.cloudcenter.api;

import com.ellerix.cloudcenter.api.request.QueryOrderFeeRequest;
import com.ellerix.cloudcenter.api.response.QueryOrderFeeResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface QueryOrderFeeService {

    ObjectResponse<QueryOrderFeeResponse> queryOrderFee(QueryOrderFeeRequest request);
}
