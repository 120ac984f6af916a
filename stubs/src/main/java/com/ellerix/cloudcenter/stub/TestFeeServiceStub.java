// Stand-in for the cloud centre's fee trial service (cloudcenter: another service of this cloud, not here): the fee
// of a stay under CentreStore's fee rule.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.TestFeeService;
import com.ellerix.cloudcenter.api.request.TestFeeRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("testFeeService")
public class TestFeeServiceStub implements TestFeeService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<Map<String, Object>> testFee(TestFeeRequest request) {
        if (!store.park(request.getParkCode()).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        if (request.getExitTime() < request.getEnterTime()) {
            return ResponseUtils.returnErrorResponse("400");
        }
        long parkTime = request.getExitTime() - request.getEnterTime();
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("parkCode", request.getParkCode());
        fee.put("parkTime", parkTime);
        fee.put("totalAmount", CentreStore.yuan(store.fee(parkTime)));
        return ResponseUtils.returnSuccessResponse(fee);
    }
}
