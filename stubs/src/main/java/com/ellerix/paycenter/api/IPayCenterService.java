// Stand-in for the pay centre's payment service (paycenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.paycenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.paycenter.domain.normalpay.request.UnifiedOrderRequest;
import com.ellerix.paycenter.domain.normalpay.response.UnifiedOrderResponse;

public interface IPayCenterService {

    ObjectResponse<UnifiedOrderResponse> doUnifiedOrder(UnifiedOrderRequest request);
}
