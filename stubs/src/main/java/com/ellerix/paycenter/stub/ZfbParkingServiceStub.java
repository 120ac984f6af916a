// Stand-in for the pay centre's Alipay parking service (paycenter: another service of this cloud, not here): records
// each request in CentreStore's calls and answers 200 with what it accepted; an unknown park is refused with 404.
// Nothing is charged: autoPay only records the request.
package com.ellerix.paycenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.paycenter.api.IZfbParkingService;
import com.ellerix.paycenter.api.request.AliParkingAutoPayRequest;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingExitRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("parkingService")
public class ZfbParkingServiceStub implements IZfbParkingService {
    @Resource
    private CentreStore store;

    private ObjectResponse accept(String method, String parkCode, Object request) {
        if (parkCode == null || !store.park(parkCode).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.record("IZfbParkingService", method, request);
        return ResponseUtils.returnSuccessResponse(request);
    }

    @Override
    public ObjectResponse pushPark(AliParkingRequest request) {
        return accept("pushPark", request.getParkCode(), request);
    }

    @Override
    public ObjectResponse enter(AliParkingEnterRequest request) {
        return accept("enter", request.getParkCode(), request);
    }

    @Override
    public ObjectResponse exit(AliParkingExitRequest request) {
        return accept("exit", request.getParkCode(), request);
    }

    @Override
    public ObjectResponse autoPay(AliParkingAutoPayRequest request) {
        return accept("autoPay", request.getParkCode(), request);
    }
}
