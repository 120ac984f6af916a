package com.ellerix.api.service.invoice;

import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * Merchant registration entry plus the handlers for results pushed back by the invoice channel;
 * push handlers take raw JSON text.
 */
public interface InvoiceService {
    /**
     * 电子发票注册入口
     * @param registerMerchantRequest
     * @return
     */
    ObjectResponse registerMerchant(RegisterMerchantRequest registerMerchantRequest);

    /**
     * 电子发票注册结果推送给商户结果
     * @param params 业务数据
     * @return
     */
    String pushRegister(String params);

    /**
     * 开票及通知结果推送
     * @param params 业务数据
     * @return
     */
    String pushInvoiceRet(String params);

    /**
     * 推送卡包通知
     * @param params 业务数据
     * @return
     */
    String authPush(String params);
}
