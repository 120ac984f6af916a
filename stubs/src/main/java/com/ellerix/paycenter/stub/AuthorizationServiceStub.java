// Stand-in for the pay centre's authorization service (paycenter: another service of this cloud, not here): answers the
// WeChat web authorization link that leads back to the return URL, with the park code as its state.
package com.ellerix.paycenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.paycenter.api.IAuthorizationService;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("authorizationService")
public class AuthorizationServiceStub implements IAuthorizationService {
    @Resource
    private CentreStore store;

    /** returnUrl comes URL-encoded. */
    @Override
    public ObjectResponse<String> getAuthLink4Wx(String parkCode, String returnUrl) {
        if (parkCode != null && !store.park(parkCode).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        store.record("IAuthorizationService", "getAuthLink4Wx", parkCode, returnUrl);
        return ResponseUtils.returnSuccessResponse("https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + store.getWxAppId()
            + "&redirect_uri=" + returnUrl + "&response_type=code&scope=snsapi_base&state=" + parkCode + "#wechat_redirect");
    }
}
