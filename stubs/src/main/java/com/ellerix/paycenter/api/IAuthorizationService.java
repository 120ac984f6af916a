// Stand-in for the pay centre's authorization service (paycenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.paycenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface IAuthorizationService {

    /** The WeChat authorization link that leads back to returnUrl. */
    ObjectResponse<String> getAuthLink4Wx(String parkCode, String returnUrl);
}
