// Stand-ins for the data centre's command services (datacenter: another service of this cloud, not here): business
// operations, park config issue, barriers and no-plate exits. Each records the call in CentreStore's calls and
// refuses an unknown park with 404.
package com.ellerix.datacenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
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

    @Service("bizOperService")
    public static class BizOper implements BizOperService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse comparison(BizComparisonRequest request) {
            return store.accept(request.getParkCode(), "BizOperService", "comparison", request, null);
        }

        @Override
        public ObjectResponse batchSend(BizBatchSendRequest request) {
            return store.accept(request.getParkCode(), "BizOperService", "batchSend", request, null);
        }
    }

    @Service("configLssueService")
    public static class ConfigLssue implements ConfigLssueService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse Lssue(LssueRequest request) {
            return store.accept(request.getParkCode(), "ConfigLssueService", "Lssue", request, null);
        }
    }

    @Service("manageService")
    public static class Manage implements ManageService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse requestOpenBrake(OpenBrakeRequest request) {
            return store.accept(request.getParkCode(), "ManageService", "requestOpenBrake", request, null);
        }

        @Override
        public ObjectResponse requestCloseBrake(CloseBrakeRequest request) {
            return store.accept(request.getParkCode(), "ManageService", "requestCloseBrake", request, null);
        }
    }

    @Service("noplateExitService")
    public static class NoplateExit implements NoplateExitService {
        @Resource
        private CentreStore store;

        @Override
        public ObjectResponse noplateExit(NoplateExitRequest request) {
            return store.accept(request.getParkCode(), "NoplateExitService", "noplateExit", request, null);
        }
    }
}
