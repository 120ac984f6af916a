package com.ellerix.api.service.handle.invoice;

import com.ellerix.api.domain.InvoiceMerchant;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.List;
import java.util.Map;

/**
 * 金税接口
 *
 */
public interface IGolden {

    /**
     * 商户开通
     *
     * @param req
     * @return
     */
    boolean registerMerchant(RegisterMerchantRequest req) throws Exception;

    /**
     * 推送商户注册结果
     *
     * @return 通知内容
     */
    String pushRegister(String res);


    /**
     * 商户开票
     *
     * @param req
     * @param invoiceMerchant
     * @return ObjectResponse
     */
    ObjectResponse blueInvoice(BlueInvoiceRequest req, InvoiceMerchant invoiceMerchant);

    /**
     * 发票开具结果通知
     *
     * @return
     */
    String pushInvoiceRet(Map<String, String> map) throws Exception;

    /**
     * 查询商户信息
     *
     * @param req
     * @return
     */
    List<SearchMerchantResponse> searchMerchant(SearchMerchantRequest req);

    /**
     * 用户添加模板
     *
     * @param params
     * @return json
     */
    String createTemplate(Map<String,String> params);


    /**
     * 发票授权链接
     * @param req
     * @return json
     */
    String authorize(AuthorizeRequest req);


    /**
     * 创建发票卡券
     *
     * @param orderId 订单编号
     * @return 返回参数json
     */
    String createCard(String orderId);

    /**
     * 发票卡券推送
     *
     * @param params 请求参数
     * @return 返回参数
     */
    String pushCard(Map<String, String> params);
}
