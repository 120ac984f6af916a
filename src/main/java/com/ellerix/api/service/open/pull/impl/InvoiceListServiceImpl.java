/*
 * Looks up invoices for the invoice-list call. It turns the business content into a request,
 * validates it, and builds a cloud-center query with the plate number, a comma-joined status list,
 * paging and a time range. The service response is returned unchanged, and a request that fails
 * validation returns a "400" error.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.InvoiceListRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.request.InvoiceQueryRequest;
import com.ellerix.cloudcenter.api.response.InvoiceQueryResponse;
import com.ellerix.cloudcenter.domain.PageResult;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @className InvoiceListServiceImpl
 */
@Service
public class InvoiceListServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private OrderPayService orderPayService;

    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        InvoiceListRequest invoiceListRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), InvoiceListRequest.class);
        // A failed conversion is replaced by an empty request, so the validator, not a
        // NullPointerException, decides whether required fields are missing.
        if (invoiceListRequest == null) {
            invoiceListRequest = new InvoiceListRequest();
        }
        boolean result = Validator.validate(invoiceListRequest);
        if (result) {
            InvoiceQueryRequest invoiceQueryRequest = new InvoiceQueryRequest();
            invoiceQueryRequest.setPlateNum(invoiceListRequest.getPlateNum());
            Integer[] ticketStatusArr = invoiceListRequest.getTicketStatuses();
            // Statuses [1, 3] build ",1,3", which is trimmed to "1,3". A null or empty array
            // leaves "". A null element is joined as text, so [1, null] gives "1,null".
            String ticketStatusStr = "";
            if (ticketStatusArr != null) {
                for (Integer ticketStatus : ticketStatusArr) {
                    ticketStatusStr += "," + ticketStatus;
                }
                // 若以逗号开头，则去除
                if (ticketStatusStr.startsWith(",")) {
                    ticketStatusStr = ticketStatusStr.substring(1, ticketStatusStr.length());
                }
            }
            invoiceQueryRequest.setTicketStatuses(ticketStatusStr);
            invoiceQueryRequest.setPageNo(invoiceListRequest.getPageNo());
            invoiceQueryRequest.setPageSize(invoiceListRequest.getPageSize());
            invoiceQueryRequest.setStartTime(invoiceListRequest.getTicketStartTime());
            invoiceQueryRequest.setEndTime(invoiceListRequest.getTicketEndTime());
            ObjectResponse<PageResult<List<InvoiceQueryResponse>>> objectResponse = orderPayService.getInvoiceList(invoiceQueryRequest);
            // The response, failed or not, goes straight back to the caller without a notError
            // check.
            return objectResponse;
        }
        return ResponseUtils.returnErrorResponse("400");
    }
}
