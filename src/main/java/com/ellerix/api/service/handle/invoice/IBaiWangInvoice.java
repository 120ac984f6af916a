package com.ellerix.api.service.handle.invoice;

import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.InvoiceMerchant;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 百旺接口
 *
 */
public interface IBaiWangInvoice {

    /**
     * 获取token
     *
     * @return
     */
    ObjectResponse getToken();

    /**
     * 蓝字发票开票
     *
     * @param req
     * @param invoiceMerchant
     * @return
     */
    ObjectResponse blueInvoice(BlueInvoiceRequest req, InvoiceMerchant invoiceMerchant);

    /**
     * 获取授权链接
     *
     * @param request
     * @param invoiceBlue
     * @return
     */
    ObjectResponse authorize(AuthorizeRequest request, InvoiceBlue invoiceBlue);
}
