/*
 * Builds enter and exit pushes from cloud-center data and sends them to a third party. Each push
 * loads the park and the order, then the order's entry/exit record, and copies fields into an
 * EnterRequest or ExitRequest. The exit push also splits the paid and discount amounts into an
 * "out" part, summed from other services, and an "in" remainder. sendCommon wraps the content in
 * an ApiBaseRequest with pid, service name and timestamp, signs it, posts it with a 3-second
 * timeout, and maps the reply to a success, a "408" error or, when signing throws, a "500" error.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.http.ContentType;
import cn.hutool.http.Header;
import cn.hutool.http.HttpRequest;

import com.ellerix.api.common.enumeration.PushServiceEnum;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.open.EnterRequest;
import com.ellerix.api.domain.request.open.ExitRequest;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderDiscountService;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.charge.dto.OrderSumFeeDto;
import com.ellerix.cloudcenter.domain.order.query.OrderPayCondition;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonHandle extends PushHandle {
    private static final Logger log = LoggerFactory.getLogger(CommonHandle.class);
    @Autowired
    private OrderEnexService orderEnexService;

    @Autowired
    private OrderService orderService;

    @Autowired
    private ParkService parkService;

    @Autowired
    private OrderPayService orderPayService;

    @Autowired
    private OrderDiscountService orderDiscountService;

    /**
     * Payment channel passed as the only filter when summing an order's payments for the out-paid
     * amount in exitPush.
     */
    private static final int THIRD_PAY = 5;

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        // Each service response is passed to ResponseUtils.notError before its data is read.
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();

        // The first argument is 1 here and 2 in exitPush; the record's enterNo becomes the channel
        // name.
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(1,
                orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();

        EnterRequest enterRequest = new EnterRequest();
        enterRequest.setParkCode(park.getParkCode());
        enterRequest.setParkName(park.getParkName());
        enterRequest.setPlateNum(orderInfoData.getPlateNum());
        enterRequest.setCarType(orderInfoData.getCarType());
        enterRequest.setChannelName(orderEnexRecord.getEnterNo());
        enterRequest.setType(orderInfoData.getType());
        enterRequest.setOrderNum(orderInfoData.getOrderNum());
        enterRequest.setEnterTime(orderInfoData.getEnterTime());
        // The null check comes after every lookup, so lookups still run and are checked even when
        // nothing is sent; with no third party the push reports success.
        if(thirdInfo == null){
            log.info("<推送入场> {}车场没有相关联的第三方信息",park.getParkName());
            return ResponseUtils.returnSuccessResponse();
        }
        return sendCommon(thirdInfo, sendRequest.getServiceType(), enterRequest);
    }

    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();

        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(2,
                orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();

        ExitRequest exitRequest = new ExitRequest();
        exitRequest.setParkCode(park.getParkCode());
        exitRequest.setParkName(park.getParkName());
        exitRequest.setPlateNum(orderInfoData.getPlateNum());
        exitRequest.setCarType(orderInfoData.getCarType());
        exitRequest.setChannelName(orderEnexRecord.getExitNo());
        exitRequest.setType(orderInfoData.getType());
        exitRequest.setOrderNum(orderInfoData.getOrderNum());
        exitRequest.setExitTime(orderInfoData.getExitTime());
        // Parking time is exit minus enter in the same units as those times, e.g. enter 1000 and
        // exit 4600 give 3600.
        exitRequest.setParkTime(orderInfoData.getExitTime() - orderInfoData.getEnterTime());
        Double paidPrice = ToolsUtil.parseDouble(orderInfoData.getPaidPrice());
        Double discountPrice = ToolsUtil.parseDouble(orderInfoData.getDiscountPrice());
        exitRequest.setTotalAmount(ToolsUtil.parseDouble(orderInfoData.getTotalPrice()));
        exitRequest.setDiscountAmount(discountPrice);
        exitRequest.setPaidAmount(paidPrice);

        // Example: paid 10.00 with a channel sum of 3.456 gives out 3.46 and in 10.00 - 3.46,
        // about 6.54; the difference itself is not rounded.
        if(paidPrice > 0){
            OrderPayCondition orderPayCondition = new OrderPayCondition();
            List<Integer> payChannels = new ArrayList<>();
            payChannels.add(THIRD_PAY);
            orderPayCondition.setPayChannels(payChannels);
            orderPayCondition.setParkId(park.getId());
            orderPayCondition.setOrderNum(orderInfoData.getOrderNum());
            ObjectResponse<OrderSumFeeDto> objectResponse = orderPayService.getSumPay(orderPayCondition);
            // If the sum call fails, neither out nor in paid amount is set and the push still goes
            // ahead.
            if(ResultTools.isSuccess(objectResponse)){
                OrderSumFeeDto orderSumFeeDto = objectResponse.getData();
                double outPaidPrice = orderSumFeeDto.getPaidPrice();
                // Rounds half up to two places, e.g. 3.456 becomes 3.46.
                BigDecimal bigDecimal=new BigDecimal(outPaidPrice);
                //四舍五入默认
                outPaidPrice = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                exitRequest.setOutPaidAmount(outPaidPrice);
                exitRequest.setInPaidAmount(paidPrice - outPaidPrice);
            }
        }

        if(discountPrice > 0){
            // Same split for discounts: e.g. discount 5.00 with a summed 2.004 gives out 2.00 and
            // in 3.00. On a failed call both discount parts stay unset.
            ObjectResponse<Double> sumDiscountResponse = orderDiscountService.getSumDiscount(park.getId(),
                    orderInfoData.getOrderNum(), 2, 1);
            if(ResultTools.isSuccess(sumDiscountResponse)){
                Double outDis = sumDiscountResponse.getData();
                // new BigDecimal(double) takes the double's exact binary value, so a sum stored as
                // 2.675 rounds to 2.67, not 2.68.
                BigDecimal bigDecimal=new BigDecimal(outDis);
                //四舍五入默认
                outDis = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                exitRequest.setOutDiscAmount(outDis);
                exitRequest.setInDiscAmount(discountPrice - outDis);
            }
        }

        if(thirdInfo == null){
            log.info("<推送出场> {}车场没有相关联的第三方信息",park.getParkName());
            return ResponseUtils.returnSuccessResponse();
        }
        return sendCommon(thirdInfo, sendRequest.getServiceType(), exitRequest);
    }

    /**
     * Public entry point for any biz content object; thirdInfo must be non-null, which both pushes
     * ensure before calling.
     */
    public ObjectResponse sendCommon(ThirdInfo thirdInfo, Integer serviceType, Object bizContent){
        ApiBaseRequest apiBaseRequest = new ApiBaseRequest();
        // 组装数据
        apiBaseRequest.setBizContent(bizContent);
        apiBaseRequest.setPid(thirdInfo.getPid());
        // The service name is looked up from PushServiceEnum by the request's service type and is
        // part of the signed content.
        String serviceName = PushServiceEnum.getServiceName(serviceType);
        apiBaseRequest.setServiceName(serviceName);
        apiBaseRequest.setTimestamp(DateTools.unixTimestamp());

        try {
            // Signing happens before setSign, so the sign field is null while the signature is
            // computed.
            String sign = SignTools.sign(apiBaseRequest, thirdInfo.getSecretKey());
            apiBaseRequest.setSign(sign);
            String paraJson = DataChangeTools.bean2gson(apiBaseRequest);
            // Posts the signed JSON to the push URL as is, with no path appended, and a 3000 ms
            // timeout.
            String responseStr = HttpRequest.post(thirdInfo.getPushUrl()).header(Header.CONTENT_TYPE, ContentType.JSON.toString())
                    .header(Header.ACCEPT, "*/*")
                    .timeout(3000)
                    .body(paraJson)
                    .execute()
                    .body();
            log.info("<推送服务> serviceName[{}]，三方名：{}，参数：{}，返回：{}", serviceName, thirdInfo.getName(), paraJson, responseStr);
            // A reply containing "<html>" is taken as the third party not being reachable, since a
            // JSON reply is expected.
            if(responseStr.contains("<html>")){
                return ResponseUtils.returnErrorResponse("408", "访问不到第三方服务");
            }
            ObjectResponse objectResponse = ResultTools.getObjectResponse(responseStr);
            // Only code "200" counts as success, and a fresh success response is returned rather
            // than the third party's own.
            if(objectResponse != null && objectResponse.getCode().equals("200")){
                return ResponseUtils.returnSuccessResponse();
            }
            if(objectResponse == null){
                // A reply that cannot be turned into an ObjectResponse gives a "408" error with no
                // message.
                return ResponseUtils.returnErrorResponse("408");
            }
            // Any other code is reported as "408" carrying the third party's message.
            return ResponseUtils.returnErrorResponse("408", objectResponse.getMsg());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Reached only when signing throws one of the caught exceptions; nothing is posted in that
        // case.
        return ResponseUtils.returnErrorResponse("500");
    }
}
