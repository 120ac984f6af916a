/*
 * Pushes a parking lot's vehicle entry and exit events to an external HTTP endpoint configured in
 * ThirdInfo. enterPush and exitPush, the PushHandle hooks, pass record type 1 or 2 to reportEnter
 * or reportExit. Each looks up the park and the local order from the SendRequest's park and
 * service ids, then loads the matching entry/exit record (and, for exits, the order's payments).
 * It maps these into a JinDi request object, serialises it to JSON and POSTs it with the secret
 * key as a token query parameter. The remote reply is only logged, so the caller gets success
 * whenever no lookup step throws.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONUtil;

import com.ellerix.api.OssService;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.open.JinDiParkEnterRequest;
import com.ellerix.api.domain.request.open.JinDiParkExitRequest;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class JinDiHandle extends PushHandle {

    private static final Logger log = LoggerFactory.getLogger(JinDiHandle.class);

    @Autowired
    private OssService ossService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderEnexService orderEnexService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderPayService orderPayService;
    @Value("${api.env}")
    private String env;

    /**
     * Park data is not pushed to this endpoint; the hook simply reports success.
     */
    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return ResultTools.success();
    }

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        log.info("金地系统接口数据进出场上报:配置{}，参数{}", thirdInfo, sendRequest);
        // Type 1 selects the entry record in orderEnexService.getRecord.
        return reportEnter(thirdInfo, sendRequest, 1);
    }

    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        // Type 2 selects the exit record; reportExit separately fetches type 1 for the matching
        // entry.
        return reportExit(thirdInfo, sendRequest, 2);
    }

    /**
     * Each lookup response goes through ResponseUtils.notError before its data is used, so the
     * park, the order and then the record are resolved in that order; the order number from the
     * second step keys the third.
     */
    public ObjectResponse reportEnter(ThirdInfo thirdInfo, SendRequest sendRequest, Integer type) {
        //查询车场信息
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        Park park = parkResponse.getData();

        //查询本地订单数据
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();

        //查询进出场记录表订单数据
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(type, orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();

        JinDiParkEnterRequest request = new JinDiParkEnterRequest();
        // Math.toIntExact throws ArithmeticException if the record id is outside the int range
        // instead of silently truncating it.
        request.setId(Math.toIntExact(orderEnexRecord.getId()));
        request.setLot_id(park.getParkCode());
        // Stored times are in seconds and DateTools.getFormat takes milliseconds, so 90 seconds
        // becomes 90000 before formatting.
        request.setEnter_time(DateTools.getFormat(orderEnexRecord.getEnterTime() * 1000));
        // The record stores an image key, which OssService turns into a URL the remote side can
        // fetch.
        request.setEnter_url(ossService.getImageUrl(orderEnexRecord.getImage()));
        request.setCar_num(orderEnexRecord.getPlateNum());
        // Plate type is always sent as 0; only the car type is mapped from the local record type.
        request.setCar_num_type(0);
        request.setCar_type(JinDiParkEnterRequest.convertLocalCarType(orderEnexRecord.getType()));
        request.setNote("");
        String params = JSONUtil.toJsonStr(request);
        log.info("<金地入场推送请求>{}", params);
        // The token travels in the query string and the JSON in the body; the reply is logged but
        // not parsed, so a remote rejection does not change the returned result.
        String response = HttpRequest.post(thirdInfo.getPushUrl() + "/create_enter_record?token=" + thirdInfo.getSecretKey()).body(params).execute().body();
        log.info("<金地入场推送响应>{}", response);
        return ResultTools.success();
    }

    /**
     * Follows the same park-then-order lookup as reportEnter, then adds the order's payments and
     * both the exit and entry records to build a leave record.
     */
    public ObjectResponse reportExit(ThirdInfo thirdInfo, SendRequest sendRequest, Integer type) {
        //查询车场信息
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        Park park = parkResponse.getData();

        //查询本地订单数据
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();

        //查询支付方式
        ObjectResponse<List<OrderPay>> orderPayResponse = orderPayService.selectByOrderNum(orderInfoData.getOrderNum());
        // A 404 means the order has no payment.
        if (orderPayResponse == null || !"404".equals(orderPayResponse.getCode())) {
            ResponseUtils.notError(orderPayResponse);
        }
        // An empty or missing payment list leaves the payable, paid and method fields unset
        // further down.
        List<OrderPay> orderPayResponseDatas = orderPayResponse.getData();

        //查询出场及入场记录数据
        ObjectResponse<OrderEnexRecord> exitResponse = orderEnexService.getRecord(type, orderInfoData.getOrderNum(), park.getId());
        // The entry record is fetched without notError, so a missing entry does not stop the exit
        // push; it is used only if ResultTools.isSuccess accepts it.
        ObjectResponse<OrderEnexRecord> enterResponse = orderEnexService.getRecord(1, orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(exitResponse);
        // The exit record is required, unlike the entry record.
        OrderEnexRecord exitResponseData = exitResponse.getData();

        JinDiParkExitRequest request = new JinDiParkExitRequest();
        request.setId(Math.toIntExact(exitResponseData.getId()));
        // When the entry lookup fails, enter_id, enter_url and enter_time stay unset in the JSON.
        if (ResultTools.isSuccess(enterResponse)) {
            OrderEnexRecord enterResponseData = enterResponse.getData();
            request.setEnter_id(Math.toIntExact(enterResponseData.getId()));
            request.setEnter_url(ossService.getImageUrl(enterResponseData.getImage()));
            request.setEnter_time(DateTools.getFormat(enterResponseData.getEnterTime() * 1000));
        }
        request.setLot_id(park.getParkCode());
        request.setLeave_time(DateTools.getFormat(exitResponseData.getExitTime() * 1000));
        request.setLeave_url(ossService.getImageUrl(exitResponseData.getImage()));

        if (!CollectionUtils.isEmpty(orderPayResponseDatas)) {
            // Only the first payment in the list is reported, even if the order has several.
            OrderPay orderPayResponseData = orderPayResponseDatas.get(0);
            // Prices are converted with Float.valueOf, so the payable and paid amounts are sent as
            // float values.
            request.setPayable_amount(Float.valueOf(orderPayResponseData.getTotalPrice()));
            request.setPaid_amount(Float.valueOf(orderPayResponseData.getPaidPrice()));
            request.setPay_method(JinDiParkExitRequest.convertLocalPayMethod(orderPayResponseData.getPayWay()));
        }
        // Refund amount and exception code are fixed at zero for every leave record.
        request.setRefund_amount(0f);
        request.setException_code(0);
        request.setCar_num(exitResponseData.getPlateNum());
        // The car type reuses the entry request's converter so entry and exit map local types the
        // same way.
        request.setCar_type(JinDiParkEnterRequest.convertLocalCarType(exitResponseData.getType()));
        request.setCar_num_type(0);
        request.setNote("");
        String params = JSONUtil.toJsonStr(request);
        log.info("<金地离场推送请求>{}", params);
        String response = HttpRequest.post(thirdInfo.getPushUrl() + "/create_leave_record?token=" + thirdInfo.getSecretKey()).body(params).execute().body();
        log.info("<金地离场推送响应>{}", response);
        return ResultTools.success();
    }

}
