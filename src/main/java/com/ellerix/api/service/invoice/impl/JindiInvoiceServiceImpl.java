/*
 * Turns an external application into blue invoices, one per park, and reports whether an
 * application's invoice has been issued. jindiInvoiceApply loads the paid orders for the given
 * trade numbers, groups them by park and sends each group through InvoiceApi.blueInvoice, tagging
 * every request with a third-party id built from PRE and the application serial id.
 * selectByThirdId later finds an invoice by that same prefixed id, so both methods must build it
 * the same way.
 */
package com.ellerix.api.service.invoice.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ellerix.api.InvoiceApi;
import com.ellerix.api.dao.InvoiceBlueDao;
import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.response.jindi.ApplyInvoiceRequest;
import com.ellerix.api.domain.response.jindi.ApplyInvoiceResponse;
import com.ellerix.api.service.handle.PublicHandle;
import com.ellerix.api.service.invoice.JindiInvoiceService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JindiInvoiceServiceImpl implements JindiInvoiceService {

    private static final Logger log = LoggerFactory.getLogger(JindiInvoiceServiceImpl.class);

    @Autowired
    private OrderPayService orderPayService;
    @Autowired
    private InvoiceApi invoiceApi;
    @Autowired
    private InvoiceBlueDao invoiceBlueDao;
    @Autowired
    private ParkService parkService;

    /**
     * Prefix joining the external serial id to the third-party id stored on invoices; e.g. serial
     * 42 becomes "JING_DI_42".
     */
    public static final String PRE = "JING_DI_";


    /**
     * Each park is invoiced on its own: a failed park is only logged and left out of the result,
     * so a success with fewer entries than parks means some parks failed. Example: trades from
     * parks 7 and 9 produce two blueInvoice calls and up to two ApplyInvoiceResponse entries, both
     * carrying the same serial id.
     */
    @Override
    public ObjectResponse jindiInvoiceApply(ApplyInvoiceRequest request, List<String> tradeNos) {
        //查询停车缴费
        ObjectResponse<List<OrderPay>> listByTradeNos = orderPayService.getListByTradeNos(tradeNos);
        List<OrderPay> orderPays = listByTradeNos.getData();
        //按照parkId来区分
        Map<Long, List<OrderPay>> listMap = orderPays.stream().collect(Collectors.groupingBy(OrderPay::getParkId));
        Set<Long> keys = listMap.keySet();
        //结果返回
        List<ApplyInvoiceResponse> jindiResponse = Lists.newArrayList();
        for (Long parkId : keys) {
            List<OrderPay> payList = listMap.get(parkId);
            List<String> parkTradeNos = payList.stream().map(OrderPay::getTradeNo).collect(Collectors.toList());
            List<Long> orderpayIds = payList.stream().map(OrderPay::getId).collect(Collectors.toList());
            String joinedTradeNos = StringUtils.join(parkTradeNos, ",");
            //组装参数进行开票
            BlueInvoiceRequest blueInvoiceRequest = new BlueInvoiceRequest();
            blueInvoiceRequest.setParkId(parkId);
            blueInvoiceRequest.setTradeNos(joinedTradeNos);
            // Invoice type 1 maps to buyer title type 2; every other value, maps to 1.
            blueInvoiceRequest.setBuyerTitleType(request.getInvoiceType()==1?2:1);
            blueInvoiceRequest.setBuyerTaxcode(request.getPayerTaxNum());
            blueInvoiceRequest.setBuyerTitle(request.getPayer());
            blueInvoiceRequest.setBuyerEmail(request.getEmail());
            blueInvoiceRequest.setProductName("停车缴费");
            blueInvoiceRequest.setThirdId(PRE + request.getSerialId());
            // The park total is the sum of the paid prices of this park's orders only, and its
            // string form becomes the invoice amount.
            BigDecimal parkSum = BigDecimal.ZERO;
            for (OrderPay orderPay : payList) {
                BigDecimal paidPrice = new BigDecimal(orderPay.getPaidPrice());
                parkSum = parkSum.add(paidPrice);
            }
            blueInvoiceRequest.setAmount(parkSum.toString());
            log.info("<金地提交开票申请> 请求参数{}",blueInvoiceRequest);
            ObjectResponse invoiceResponse = invoiceApi.blueInvoice(blueInvoiceRequest);
            log.info("<金地提交开票申请> 响应结果：{}",invoiceResponse);
            if (ResultTools.isSuccess(invoiceResponse)) {
                // A success with code 2006 leaves the payments unflagged; every other success
                // marks this park's trade numbers through batchUpdateInvoiceStatus.
                if (!invoiceResponse.getCode().equals("2006")){
                    //更新支付记录开票状态
                    orderPayService.batchUpdateInvoiceStatus(parkTradeNos);
                }
                //组装返回体
                String orderId = (String) invoiceResponse.getData();
                invoiceBlueDao.selectByOrderId(orderId);
                //查询停车场名称停车场编号
                ObjectResponse<Park> parkResponse = parkService.findByParkId(parkId);
                Park park = parkResponse.getData();
                List<ApplyInvoiceResponse.InvoiceaDetail> invoiceaDetails = Lists.newArrayList();
                // Each order payment id gets one detail entry, all carrying the same park code and
                // name.
                orderpayIds.forEach(orderPayId -> {
                    ApplyInvoiceResponse.InvoiceaDetail invoiceaDetail = new ApplyInvoiceResponse.InvoiceaDetail();
                    invoiceaDetail.setId(orderPayId);
                    invoiceaDetail.setLotId(park.getParkCode()); //这个使用停车场编号
                    invoiceaDetail.setLotName(park.getParkName());//这个使用停车场名称
                    invoiceaDetails.add(invoiceaDetail);
                });
                ApplyInvoiceResponse applyInvoiceResponse = new ApplyInvoiceResponse();
                applyInvoiceResponse.setSerialId(request.getSerialId());//金地平台提交流水号
                applyInvoiceResponse.setApplyIds(invoiceaDetails);
                // setScale(2) without a rounding mode pads, e.g. 8.5 becomes 8.50, but throws
                // ArithmeticException if the sum has more than two decimal places.
                applyInvoiceResponse.setPayAmount(parkSum.setScale(2));
                jindiResponse.add(applyInvoiceResponse);
            } else {
                log.info("<金地发票开具失败>{}",blueInvoiceRequest);
            }
        }
        // Success is returned even when every park failed, in which case the list is empty.
        return ResultTools.success(jindiResponse);
    }

    /**
     * Returns a map with status 1 or 2 based on the found invoice's status; an unknown serial id
     * gives 404 with its own message instead of a status map.
     */
    @Override
    public ObjectResponse selectByThirdId(Long serialId) {
        InvoiceBlue invoiceBlue = invoiceBlueDao.selectByThirdId(PRE+serialId);
        if (Objects.isNull(invoiceBlue)) {
            return ResultTools.fail(CodeConstantsEnum.ERROR_404.getCode(),"请求流水号不存在");
        }
        Map<String,Integer> params = Maps.newHashMap();
        // The lookup gives an invoice of the application not yet issued first, so 1 means every
        // park's invoice has status 2; anything else is reported as 2.
        if (Integer.valueOf(PublicHandle.BLUE_INVOICE_SUCCESS).equals(invoiceBlue.getStatus())) {
            //开票成功
            params.put("status",1);
            return ResultTools.success(params);
        }
        params.put("status",2);
        return ResultTools.success(params);
    }
}
