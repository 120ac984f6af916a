/*
 * Charges a parking order through a third-party automatic-debit provider and records the payment
 * locally. autoPay resolves the park and walks the comma-separated provider ids in AUTOPID. For
 * the first id that has a configuration for this park, it looks up the order and, when that id
 * contains "fmy", hands it to fmyAutoPay. fmyAutoPay posts a signed JSON request to the provider
 * and reports a boolean. Only on success does savePayRecord store an OrderPay and return the new
 * trade number. A failed park or order lookup returns "404", and a missing configuration or
 * refused debit returns "500".
 */
package com.ellerix.api.service.rpc;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.util.StringUtil;
import com.ellerix.api.ThirdAutoPayService;
import com.ellerix.api.ThirdConfigService;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.domain.request.pnc.AutopayRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ThirdAutoPayServiceImpl implements ThirdAutoPayService {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    //分秒代扣
    private String AUTOPID = "zwfmy";

    @Autowired
    private ThirdConfigService thirdConfigService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderPayService orderPayService;

    /**
     * @param autopayRequest
     * @param parkId
     * @return
     */
    @Override
    public ObjectResponse autoPay(AutopayRequest autopayRequest, Long parkId) {
        // The park is needed for its park code, which goes into both the request body and the
        // signature.
        ObjectResponse<Park> byParkId = parkService.findByParkId(parkId);
        if (!ResultTools.isSuccess(byParkId)) {
            return ResponseUtils.returnErrorResponse("404");
        }
        Park park = byParkId.getData();
        String[] pids = AUTOPID.split(",");
        for (int i = 0; i < pids.length; i++) {
            // isAutoPay turns lookup exceptions into null, so a failed config lookup is handled
            // like having no configuration and moves on to the next id.
            ThirdInfo thirdInfo = isAutoPay(parkId, pids[i]);
            if (Objects.isNull(thirdInfo)) {
                continue;
            }
            // Only ids containing "fmy" are debited; a configured id without it goes straight to
            // the break below.
            if (thirdInfo.getPid().contains("fmy")) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setParkId(parkId);
                // The caller may supply the platform order number, the local order id, or both;
                // blank ones are left unset on the query object.
                if (StringUtil.isNotEmpty(autopayRequest.getOrderNum())) {
                    orderInfo.setOrderNum(autopayRequest.getOrderNum());
                }
                if (StringUtil.isNotEmpty(autopayRequest.getOrderId())) {
                    orderInfo.setLocalOrderNum(autopayRequest.getOrderId());
                }
                logger.info("查询订单{}", DataChangeTools.bean2gson(orderInfo));
                ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
                if (!ResultTools.isSuccess(byOrderInfo)) {
                    return ResponseUtils.returnErrorResponse("404");
                }
                String unpayPrice = autopayRequest.getUnpayPrice();
                OrderInfo order = byOrderInfo.getData();
                boolean debited = fmyAutoPay(thirdInfo, park, order, unpayPrice);
                if (debited) {
                    // The request's order number is overwritten with the stored order's number, so
                    // the payment record is linked even when the caller sent only the local order
                    // id.
                    autopayRequest.setOrderNum(order.getOrderNum());
                    String tradeNo = savePayRecord(autopayRequest, parkId);
                    return ResponseUtils.returnSuccessResponse(tradeNo);
                }
            }
            // The loop stops at the first id that has a configuration, debited or not, so later
            // ids are reached only when earlier ones have none.
            break;
        }
        // Reached when no id had a configuration or when the debit returned false.
        return ResponseUtils.returnErrorResponse("500", "车场不支持代扣");
    }

    /**
     * 分秒代扣
     *
     * @param thirdInfo
     * @param order
     * @param unpayPrice
     * @return
     */
    private boolean fmyAutoPay(ThirdInfo thirdInfo, Park park, OrderInfo order, String unpayPrice) {
        // This runs before the try block, so a null or non-numeric unpayPrice throws out of the
        // method. The price is multiplied by 100 and rounded to the nearest fen: "12.5" becomes
        // "1250".
        Double realCost = Double.valueOf(unpayPrice) * 100;
        Map<String, String> map = new HashMap<>();
        map.put("parking_id", String.valueOf(park.getParkCode()));
        map.put("plate_num", order.getPlateNum());
        map.put("real_cost", String.valueOf(Math.round(realCost)));
        // Unix time in seconds.
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("record_id", order.getOrderNum());
        String data = JSON.toJSONString(map);
        String responseContent = "";
        try {
            logger.info("<分秒代扣> 请求参数:{}", data);
            String params = thirdInfo.getParams();
            String key = thirdInfo.getSecretKey();
            // A non-empty params JSON overrides the stored secret key with its "key" entry; if
            // that entry is absent, the NullPointerException is caught below and the debit counts
            // as failed.
            if (StringUtil.isNotEmpty(params)) {
                Map maps = (Map) JSON.parse(params);
                key = maps.get("key").toString();
            }
            // The signature header is the lowercased MD5 of the key concatenated with the park
            // code; the JSON body and timestamp are not part of it.
            String sign = MD5encryptTool.getMD5(key + park.getParkCode()).toLowerCase();
            // A new client is built for each debit and closed by try-with-resources once the body
            // has been read.
            try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
                HttpPost postMethod = new HttpPost(thirdInfo.getPushUrl() + "/autoPay");
                postMethod.addHeader("Content-type", "application/json");
                postMethod.addHeader("sign", sign);
                postMethod.setEntity(new StringEntity(data, Charset.forName("UTF-8")));
                HttpResponse response = httpClient.execute(postMethod);
                HttpEntity httpEntity = response.getEntity();
                responseContent = EntityUtils.toString(httpEntity);
                EntityUtils.consume(httpEntity);
            }
            logger.info("<分秒代扣> 返回结果:{}", responseContent);
            // Success is a substring test on the raw body for the exact text "status":1 with no
            // space after the colon, not a parsed JSON check.
            if (responseContent.indexOf("\"status\":1") == -1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the park's configuration for one provider id, or null when there is none or the
     * config service throws.
     */
    private ThirdInfo isAutoPay(Long parkId, String pid) {
        try {
            ThirdInfo thirdInfo = thirdConfigService.selectParkThirdConf(parkId, pid);
            if (Objects.isNull(thirdInfo)) {
                return null;
            }
            return thirdInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the payment record and returns the trade number generated beforehand. The paid price
     * is the unpaid amount string exactly as the caller sent it, not the ×100 value sent to the
     * provider, and the pay time is in Unix seconds.
     */
    private String savePayRecord(AutopayRequest autopayRequest, long parkId) {
        String tradeNo = CodeTools.GenerateTradeNo();
        OrderPay orderPay = new OrderPay();
        orderPay.setOrderNum(autopayRequest.getOrderNum());
        orderPay.setPayStatus(2);
        orderPay.setParkId(parkId);
        orderPay.setDiscountPrice(autopayRequest.getDiscountPrice());
        orderPay.setPayChannel(7);
        orderPay.setPayTerminal("第三方代扣");
        orderPay.setPayTime(System.currentTimeMillis() / 1000);
        orderPay.setPaidPrice(autopayRequest.getUnpayPrice());
        orderPay.setPayWay(4);
        orderPay.setTotalPrice(autopayRequest.getTotalPrice());
        orderPay.setTradeNo(tradeNo);
        orderPay.setIsSync(0);
        orderPayService.addOrderPay(orderPay);
        return tradeNo;
    }
}
