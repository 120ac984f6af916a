// Stand-ins for the data centre's command services (datacenter: another service of this cloud, not here): business
// operations, park config issue, barriers and no-plate exits. Each records the call in CentreStore's calls and
// refuses an unknown park with 404.
package com.ellerix.datacenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.BizOperService;
import com.ellerix.datacenter.api.ConfigLssueService;
import com.ellerix.datacenter.api.ManageService;
import com.ellerix.datacenter.api.NoplateExitService;
import com.ellerix.datacenter.api.request.BizBatchSendRequest;
import com.ellerix.datacenter.api.request.BizComparisonRequest;
import com.ellerix.datacenter.api.request.CloseBrakeRequest;
import com.ellerix.datacenter.api.request.LssueRequest;
import com.ellerix.datacenter.api.request.NoplateExitRequest;
import com.ellerix.datacenter.api.request.OpenBrakeRequest;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

public final class DataCentreCommandStubs {
    private DataCentreCommandStubs() {
    }

    static ObjectResponse command(CentreStore store, String service, String method, String parkCode, Object request) {
        if (parkCode == null || !store.park(parkCode).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.record(service, method, request);
        return ResponseUtils.returnSuccessResponse();
    }

    @Service("bizOperService")
    public static class BizOper implements BizOperService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse comparison(BizComparisonRequest request) {
            return command(store, "BizOperService", "comparison", request.getParkCode(), request);
        }

        @Override
        public ObjectResponse batchSend(BizBatchSendRequest request) {
            return command(store, "BizOperService", "batchSend", request.getParkCode(), request);
        }
    }

    @Service("configLssueService")
    public static class ConfigLssue implements ConfigLssueService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse Lssue(LssueRequest request) {
            return command(store, "ConfigLssueService", "Lssue", request.getParkCode(), request);
        }
    }

    @Service("manageService")
    public static class Manage implements ManageService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse requestOpenBrake(OpenBrakeRequest request) {
            return command(store, "ManageService", "requestOpenBrake", request.getParkCode(), request);
        }

        @Override
        public ObjectResponse requestCloseBrake(CloseBrakeRequest request) {
            return command(store, "ManageService", "requestCloseBrake", request.getParkCode(), request);
        }
    }

    @Service("noplateExitService")
    public static class NoplateExit implements NoplateExitService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse noplateExit(NoplateExitRequest request) {
            return command(store, "NoplateExitService", "noplateExit", request.getParkCode(), request);
        }
    }
}
