// Stand-in for the pay centre's payment service (paycenter: another service of this cloud, not here): records the
// unified order in CentreStore's calls and answers the form that would take the payer to the cashier. Nothing is paid.
package com.ellerix.paycenter.stub;

import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.paycenter.api.IPayCenterService;
import com.ellerix.paycenter.domain.normalpay.request.UnifiedOrderRequest;
import com.ellerix.paycenter.domain.normalpay.response.UnifiedOrderResponse;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service("payCenterService")
public class PayCenterServiceStub implements IPayCenterService {
    @Resource
    private CentreStore store;

    @Override
    public ObjectResponse<UnifiedOrderResponse> doUnifiedOrder(UnifiedOrderRequest request) {
        UnifiedOrderResponse response = new UnifiedOrderResponse();
        response.setTradeNo(CodeTools.GenerateTradeNo());
        StringBuilder form = new StringBuilder("<form name=\"payForm\" method=\"post\" action=\"cashier\">");
        String[][] fields = {{"tradeNo", response.getTradeNo()}, {"parkCode", request.getParkCode()}, {"orderNum", request.getOrderNum()},
            {"totalFee", request.getTotalFee()}, {"productInfo", request.getProductInfo()}, {"pid", request.getPid()}};
        for (String[] field : fields) {
            form.append("<input type=\"hidden\" name=\"").append(field[0]).append("\" value=\"")
                .append(field[1] == null ? "" : HtmlUtils.htmlEscape(field[1])).append("\"/>");
        }
        response.setPayInfo(form.append("</form>").toString());
        return store.accept(request.getParkCode(), "IPayCenterService", "doUnifiedOrder", request, response);
    }
}
