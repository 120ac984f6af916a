package com.ellerix.api;

import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.api.request.InvoicePageRequest;
import com.ellerix.api.response.InvoiceDetailResponse;
import com.ellerix.api.response.InvoiceRecordResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.List;

/**
 * 开票 API 接口
 */
public interface InvoiceApi {

	/**
	 * 请求开蓝票
	 * @param params
	 */
	ObjectResponse blueInvoice(BlueInvoiceRequest params);

	/**
	 * 获取开票结果
	 * @param orderId
	 */
	ObjectResponse getBlueResult(String orderId);

	/**
	 * 查看发票
	 * @param invoiceId
	 */
	ObjectResponse<InvoicePaperInfoResponse> showInvoice(String invoiceId);

	/**
	 * 查询可开票商家
	 * @param params
	 */
	ObjectResponse<List<SearchMerchantResponse>> searchMerchant(SearchMerchantRequest params);

	/**
	 * 验证请求是否重复
	 * @param tradeNo
	 */
	ObjectResponse validateRepeate(String tradeNo);

	/**
	 * 获取授权接口
	 * @param authorizeRequest
	 */
	ObjectResponse<String> authorize(AuthorizeRequest authorizeRequest);

	/**
	 * 获取开票记录
	 * @param mpUserId
	 * @param basePageRequest
	 */
	ObjectResponse<List<InvoiceRecordResponse>> getInvoiceRecords(Integer mpUserId, InvoicePageRequest basePageRequest);

	/**
	 * 获取发票详情
	 * @param invoiceId
	 */
	ObjectResponse<InvoiceDetailResponse> getInvoiceDetail(String invoiceId);

	/**
	 * 更新支付宝发票
	 */
	ObjectResponse updateAliInvoice();

	/**
	 * 按车牌查询状态为3的发票交易流水号
	 */
	ObjectResponse<List<String>> getCheckedTradeNoList(String mainPlateNum, List<String> plateNumList);

}
