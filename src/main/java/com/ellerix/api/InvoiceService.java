/*
 * Declares a contract whose three request-taking methods return an ObjectResponse and whose two
 * String methods return a String.
 */
package com.ellerix.api;

import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.RegisterMerchantRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.List;

public interface InvoiceService {

    ObjectResponse registerMerchant(RegisterMerchantRequest registerMerchantRequest) throws Exception;

    /**
     * Declares no checked exception, so implementations cannot throw one from here.
     */
    String pushRegister(String resp);

    ObjectResponse blueInvoice(BlueInvoiceRequest blueInvoiceRequest) throws Exception;



    String pushInvoiceRet(String resp) throws Exception;

    /**
     * The only typed ObjectResponse, carrying a list of results.
     */
    ObjectResponse<List<SearchMerchantResponse>> searchMerchant(SearchMerchantRequest searchMerchantRequest) throws Exception;

}
