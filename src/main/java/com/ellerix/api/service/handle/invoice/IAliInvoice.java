package com.ellerix.api.service.handle.invoice;

import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.InvoiceMerchant;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.List;

/**
 * 阿里电子发票接口
 *
 */
public interface IAliInvoice {

    /**
     * 商户开通
     *
     * @param req
     * @return
     */
    ObjectResponse registerMerchant(RegisterMerchantRequest req);


    /**
     * 商户开票
     *
     * @param req
     * @param invoiceMerchant
     * @return
     */
    ObjectResponse blueInvoice(BlueInvoiceRequest req, InvoiceMerchant invoiceMerchant);


    /**
     * 查询用户信息
     *
     * @param req
     * @return
     */
    ObjectResponse<List<SearchMerchantResponse>> searchMerchant(SearchMerchantRequest req);

    /**
     * 查询发票开票结果
     *
     * @return
     */
    ObjectResponse searchInvoiceStatus();

    /**
     * 查询发票授权链接
     *
     * @param req
     * @param invoiceBlue
     * @return
     */
    ObjectResponse authorize(AuthorizeRequest req, InvoiceBlue invoiceBlue);
}
