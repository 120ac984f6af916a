/*
 * Implements the invoice operations: issuing a blue invoice, checking and showing its result,
 * merchant search, duplicate checks, card-authorization links and record queries. Issuing and
 * authorization choose a handler by a channel number: 1 goes to GoldenHandle, 2 to
 * AliInvoiceHandle, any other value to BaiWangHandle. Result and display lookups first read a
 * cached InvoicePaperInfoResponse through PublicHandle.getDataFromRedis and only then fall back to
 * the InvoiceBlue row for the order. Rejections come back as ObjectResponse error codes: 400 for
 * failed validation, 404 for a missing record, 405 for a repeated invoice and 500 for a failed
 * lookup or provider call.
 */
package com.ellerix.api.service.invoice.impl;

import com.github.pagehelper.PageHelper;
import com.ellerix.api.InvoiceApi;
import com.ellerix.api.OssService;
import com.ellerix.api.dao.InvoiceBlueDao;
import com.ellerix.api.dao.InvoiceMerchantDao;
import com.ellerix.api.dao.InvoiceTradeDao;
import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.InvoiceMerchant;
import com.ellerix.api.domain.InvoiceTrade;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.response.invoice.InvoicePaperInfoResponse;
import com.ellerix.api.domain.response.invoice.SearchMerchantResponse;
import com.ellerix.api.request.InvoicePageRequest;
import com.ellerix.api.response.InvoiceDetailResponse;
import com.ellerix.api.response.InvoiceRecordResponse;
import com.ellerix.api.service.handle.PublicHandle;
import com.ellerix.api.service.handle.invoice.AliInvoiceHandle;
import com.ellerix.api.service.handle.invoice.BaiWangHandle;
import com.ellerix.api.service.handle.invoice.GoldenHandle;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class InvoiceApiImpl implements InvoiceApi {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private GoldenHandle goldenHandle;
    @Autowired
    private PublicHandle publicHandle;
    @Autowired
    private InvoiceBlueDao invoiceBlueDao;
    @Autowired
    private OssService ossService;
    @Autowired
    private InvoiceTradeDao invoiceTradeDao;
    @Autowired
    private InvoiceMerchantDao invoiceMerchantDao;
    @Autowired
    private AliInvoiceHandle aliInvoiceHandle;
    @Autowired
    private BaiWangHandle baiWangHandle;

    /**
     * Platform-wide merchant settings read from configuration; blueInvoice uses them only for
     * source 2 requests, in place of a park's stored merchant record.
     */
    @Value("${api.ellerix.taxRate}")
    private Double TAXRATE;
    @Value("${api.ellerix.taxpayerNum}")
    private String TAXPAYERNUM;
    @Value("${api.ellerix.machineNo}")
    private String MACHINENO;
    @Value("${api.ellerix.channel}")
    private Integer CHANNEL;

    /**
     * Validates the request, resolves the merchant settings, then hands the request and merchant
     * to the channel's handler and returns its response unchanged. For example, a park whose
     * merchant row has channel 2 is sent to AliInvoiceHandle, while a source 2 request takes its
     * channel from api.ellerix.channel.
     */
    @Override
    public ObjectResponse blueInvoice(BlueInvoiceRequest blueInvoiceRequest) {
        // 参数校验
        InvoiceMerchant invoiceMerchant = null;
        if (Validator.validate(blueInvoiceRequest)) {
            //判断当前开票方式是否是自主开票 如果是查询车场开票信息
            if(blueInvoiceRequest.getSource()==2) {
                // The merchant is built in memory from the configured values only; nothing is read
                // from or written to the park's merchant table on this path.
                invoiceMerchant = new InvoiceMerchant();
                invoiceMerchant.setChannel(CHANNEL);
                invoiceMerchant.setTaxRate(TAXRATE);
                invoiceMerchant.setTaxpayerNum(TAXPAYERNUM);
                invoiceMerchant.setMachineNo(MACHINENO);
            }else{
                // A park without a merchant record cannot be invoiced.
                invoiceMerchant = invoiceMerchantDao.selectByParkId(blueInvoiceRequest.getParkId());
                if (invoiceMerchant == null) {
                    return ResponseUtils.returnErrorResponse("404");
                }
            }
            //按开票通道分发
            ObjectResponse response;
            // Only channels 1 and 2 are matched exactly; every other value, including one the code
            // has no handler for, falls through to BaiWangHandle.
            if (invoiceMerchant.getChannel() == 1) {
                response =goldenHandle.blueInvoice(blueInvoiceRequest,invoiceMerchant);
            }else if (invoiceMerchant.getChannel() ==2){
                response =aliInvoiceHandle.blueInvoice(blueInvoiceRequest,invoiceMerchant);
            }else{
                response =baiWangHandle.blueInvoice(blueInvoiceRequest,invoiceMerchant);
            }
            logger.info("<开票响应参数>{}",response);
            return response;
        }
        // Failed validation returns 400 without touching the merchant table or any handler.
        return ResponseUtils.returnErrorResponse("400");
    }

    /**
     * Reports success without data when a cached paper-info entry exists for the order, or else
     * when the stored invoice's status matches PublicHandle.BLUE_INVOICE_SUCCESS; a missing row
     * and any other status both give 500.
     */
    @Override
    public ObjectResponse getBlueResult(String orderId) {
        // The cached value is cast to InvoicePaperInfoResponse, so whatever is stored under the
        // order id must be of that type or the cast throws.
        InvoicePaperInfoResponse data = (InvoicePaperInfoResponse) publicHandle.getDataFromRedis(orderId, 100L);
        logger.info("data: " + data);
        if (data!=null) {
            return ResponseUtils.returnSuccessResponse();
        }
        InvoiceBlue invoiceBlue = invoiceBlueDao.selectByOrderId(orderId);
        // String.valueOf lets the stored status be compared with the string constant
        // BLUE_INVOICE_SUCCESS.
        if (invoiceBlue!=null&&PublicHandle.BLUE_INVOICE_SUCCESS.equals(String.valueOf(invoiceBlue.getStatus()))) {
            return ResponseUtils.returnSuccessResponse();
        }
        return ResponseUtils.returnErrorResponse("500");
    }

    /**
     * Returns the cached paper info as is when present; otherwise builds a new response holding
     * only the image and PDF URLs that OssService resolves from the stored paths, and 500 when the
     * order has no invoice row.
     */
    @Override
    public ObjectResponse<InvoicePaperInfoResponse> showInvoice(String orderId) {
        InvoicePaperInfoResponse data = (InvoicePaperInfoResponse) publicHandle.getDataFromRedis(orderId, 100L);
        logger.info("data: " + data);
        if (data!=null) {
            return ResponseUtils.returnSuccessResponse(data);
        }
        data = new InvoicePaperInfoResponse();
        InvoiceBlue invoiceBlue = invoiceBlueDao.selectByOrderId(orderId);
        if (invoiceBlue!=null) {
            data.setImgUrl(ossService.getImageUrl(invoiceBlue.getImgPath()));
            data.setPdfUrl(ossService.getImageUrl(invoiceBlue.getPdfPath()));
            return ResponseUtils.returnSuccessResponse(data);
        }
        return ResponseUtils.returnErrorResponse("500");
    }

    /**
     * GoldenHandle is asked first and AliInvoiceHandle only when it returns null, so an empty list
     * from GoldenHandle is still returned as success. The Ali response is rewrapped so only its
     * data is passed on, and any Ali failure becomes 500.
     */
    @Override
    public ObjectResponse<List<SearchMerchantResponse>> searchMerchant(SearchMerchantRequest searchMerchantRequest) {
        if (Validator.validate(searchMerchantRequest)) {
            // 调用金财接口然后返回前端
            List<SearchMerchantResponse> searchMerchantResponses = goldenHandle.searchMerchant(searchMerchantRequest);
            if (searchMerchantResponses != null) {
                return ResponseUtils.returnSuccessResponse(searchMerchantResponses);
            } else {
                ObjectResponse<List<SearchMerchantResponse>> response = aliInvoiceHandle.searchMerchant(searchMerchantRequest);
                if (ResultTools.isSuccess(response)) {
                    return ResponseUtils.returnSuccessResponse(response.getData());
                } else {
                    return ResponseUtils.returnErrorResponse("500");
                }

            }
        }
        return ResponseUtils.returnErrorResponse("400");

    }

    /**
     * Takes comma-separated trade numbers, e.g. "T1,T2", loads their trade links and stops with
     * 405 at the first trade whose order's invoice has the success status. When no trade matches
     * or none has been issued, the result is success.
     */
    @Override
    public ObjectResponse validateRepeate(String tradeNo) {
        List<InvoiceTrade> invoiceTrades = invoiceTradeDao.selectByTradeNos(tradeNo.split(","));
        for (InvoiceTrade invoiceTrade : invoiceTrades) {
            InvoiceBlue invoiceBlue =   invoiceBlueDao.selectByOrderId(invoiceTrade.getOrderId());
            if (PublicHandle.BLUE_INVOICE_SUCCESS.equals(String.valueOf(invoiceBlue.getStatus()))) {
                logger.info("<开蓝票> 重复开票，tradeNo：{}",invoiceTrade.getTradeNo());
                return ResponseUtils.returnErrorResponse("405");
            }
        }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Routes by the channel stored on the invoice row for the order, not by the park's merchant
     * record. A null URL from GoldenHandle or a failed response from either other handler ends in
     * 500.
     */
    @Override
    public ObjectResponse<String> authorize(AuthorizeRequest params) {
        logger.info("<微信卡包请求参数>{}",params);
        if (Validator.validate(params)) {
            InvoiceBlue invoiceBlue =  invoiceBlueDao.selectByOrderId(params.getOrder_id());
            if (invoiceBlue == null) {
                return ResponseUtils.returnErrorResponse("404");
            }
            if ( invoiceBlue.getChannel() == 1) {
                String auth_url = goldenHandle.authorize(params);
                if (auth_url != null) {
                    return ResponseUtils.returnSuccessResponse(auth_url);
                }
            }else if(invoiceBlue.getChannel() ==2){
                ObjectResponse authorize = aliInvoiceHandle.authorize(params,invoiceBlue);
                if(ResultTools.isSuccess(authorize)){
                    return ResultTools.success((String)authorize.getData());
                }
            }else {
                ObjectResponse authorize = baiWangHandle.authorize(params,invoiceBlue);
                if(ResultTools.isSuccess(authorize)){
                    return ResultTools.success((String)authorize.getData());
                }
            }
            return ResponseUtils.returnErrorResponse("500");
        }
        return ResponseUtils.returnErrorResponse("400");

    }

    /**
     * PageHelper.startPage pages the next query run on this thread, so the DAO call must follow it
     * directly; another query placed between them would be paged instead.
     */
    @Override
    public ObjectResponse<List<InvoiceRecordResponse>> getInvoiceRecords(Integer mpUserId, InvoicePageRequest basePageRequest) {

        PageHelper.startPage(basePageRequest.getPageNo(),basePageRequest.getPageSize());
        List<InvoiceRecordResponse> invoiceRecords = invoiceBlueDao.selectByMpUserId(mpUserId,basePageRequest.getStartTime(),basePageRequest.getEndTime(),basePageRequest.getSource());
        return  ResultTools.success(invoiceRecords);
    }

    /**
     * Loads the detail row, then sets its tradeNo to every trade number linked to the order joined
     * by commas, e.g. T1 and T2 give "T1,T2"; no detail row gives 404 before any trade lookup.
     */
    @Override
    public ObjectResponse<InvoiceDetailResponse> getInvoiceDetail(String orderId) {
        InvoiceDetailResponse invoiceDetailResponse = invoiceBlueDao.selectInvoiceDetailByOrderId(orderId);
        if (Objects.isNull(invoiceDetailResponse)) {
            return  ResultTools.fail(CodeConstantsEnum.ERROR_404);
        }
        List<InvoiceTrade> invoiceTrades = invoiceTradeDao.selectByOrderId(invoiceDetailResponse.getOrderId());
        List<String> tradeNos = invoiceTrades.stream().map(InvoiceTrade::getTradeNo).collect(Collectors.toList());
        invoiceDetailResponse.setTradeNo(StringUtils.join(tradeNos, ","));
        return  ResultTools.success(invoiceDetailResponse);

    }

    /**
     * Delegates wholly to AliInvoiceHandle.searchInvoiceStatus; no argument narrows which invoices
     * it checks.
     */
    @Override
    public ObjectResponse updateAliInvoice() {
        return aliInvoiceHandle.searchInvoiceStatus();
    }

    /**
     * 按车牌查询状态为3的发票交易流水号
     */
    @Override
    public ObjectResponse<List<String>> getCheckedTradeNoList(String mainPlateNum, List<String> plateNumList) {
        List<String> tradeNos = invoiceBlueDao.selectCheckedTradeNoList(3,mainPlateNum,plateNumList);
        // A null list and an empty list are both reported as 404, so callers never receive an
        // empty success list.
        if (null != tradeNos && tradeNos.size() > 0) {
            return ResponseUtils.returnSuccessResponse(tradeNos);
        }
        return ResponseUtils.returnErrorResponse("404");
    }
}
