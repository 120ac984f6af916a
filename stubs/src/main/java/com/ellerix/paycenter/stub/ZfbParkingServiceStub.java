// Stand-in for the pay centre's Alipay parking service (paycenter: another service of this cloud, not here): records
// each request in CentreStore's calls and answers 200 with what it accepted; an unknown park is refused with 404.
// Nothing is charged by default: autoPay refuses (500 未签约代扣) every plate without an auto-debit agreement, and
// only tests open one (openAgreement).
package com.ellerix.paycenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.paycenter.api.IZfbParkingService;
import com.ellerix.paycenter.api.request.AliParkingAutoPayRequest;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingExitRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("parkingService")
public class ZfbParkingServiceStub implements IZfbParkingService {
    @Resource
    private CentreStore store;

    /** Plates with an auto-debit agreement. */
    private final Set<String> agreements = ConcurrentHashMap.newKeySet();

    public void openAgreement(String plateNum) {
        agreements.add(plateNum);
    }

    private ObjectResponse accept(String method, String parkCode, Object request) {
        return store.accept(parkCode, "IZfbParkingService", method, request, request);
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
        if (!agreements.contains(request.getPlateNum())) {
            return ResponseUtils.returnErrorResponse("500", "未签约代扣");
        }
        return accept("autoPay", request.getParkCode(), request);
    }
}
