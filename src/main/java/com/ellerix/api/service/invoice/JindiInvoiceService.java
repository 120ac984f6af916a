package com.ellerix.api.service.invoice;

import com.ellerix.api.domain.response.jindi.ApplyInvoiceRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.List;

/**
 * Invoice applications for the Jindi platform; results are looked up later by the same application
 * serial id.
 */
public interface JindiInvoiceService {

    /**
     * 开票申请
     *
     * @param request  请求体
     * @param tradeNos 交易流水号集合
     * @return ObjectResponse
     */
    ObjectResponse jindiInvoiceApply(ApplyInvoiceRequest request, List<String> tradeNos);

    /**
     * 展示开票结果
     * @param serialId 发票申请流水号
     * @return ObjectResponse
     */
    ObjectResponse selectByThirdId(Long serialId);
}
