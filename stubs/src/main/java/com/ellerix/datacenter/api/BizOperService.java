// Stand-in for the data centre's business operation service (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.BizBatchSendRequest;
import com.ellerix.datacenter.api.request.BizComparisonRequest;

public interface BizOperService {

    ObjectResponse comparison(BizComparisonRequest request);

    ObjectResponse batchSend(BizBatchSendRequest request);
}
