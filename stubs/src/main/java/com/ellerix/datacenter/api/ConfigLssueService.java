// Stand-in for the data centre's park config issue service (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.LssueRequest;

public interface ConfigLssueService {

    ObjectResponse Lssue(LssueRequest request);
}
