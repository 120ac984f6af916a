package com.ellerix.api;

import com.ellerix.api.domain.response.hangzhou.DownUIDResponse;
import com.ellerix.api.domain.response.hangzhou.HangZhouResponse;
import com.ellerix.api.domain.response.hangzhou.UploadCheckRecordResponse;
import com.ellerix.api.domain.response.hangzhou.UploadHeartbeatResponse;
import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * Every method returns an ObjectResponse, and most declare no type argument, so callers must cast
 * the payload themselves.
 */
public interface HangZhouService {

    /**
     * Takes no arguments, so the park, order and amount cannot come from the caller.
     */
    ObjectResponse applyPayment();

    /**
     * 查询先离场后付费账单的支付结果
     */
    void getPayResult(OrderAfterPay orderAfterPay);

    /**
     *(出场NFC离线支付)请求出场车辆缴费信息
     * @param plateColor
     * @param plateNum
     */
    ObjectResponse getDeparturePayInfo(String plateColor, String plateNum);

    /**
     * (NFC离线卡签消费)出场扣费上送接
     * @param outTime   出场时间
     * @param endId     订单id
     * @param cardId    餐补订单ID
     * @param payTime   支付时间
     * @param cardOrderNum  餐补卡片流水号
     */
    ObjectResponse<UploadCheckRecordResponse> uploadCheckRecord(String outTime, String endId, String cardId, Integer payTime,
                                                                Integer cardOrderNum, Integer charge, Integer money, Integer payType);

    /**
     * 离线卡签下发认证
     * @param uid 卡片UID
     */
    ObjectResponse<DownUIDResponse> downUID(String endId, String uid, String posId, Integer payTime);

    /**
     * 车场设备心跳接口
     */
    ObjectResponse<UploadHeartbeatResponse> uploadHeartbeat(String endId, String accId, String posId);

    /**
     *  车场设备心跳接口
     */
    ObjectResponse<UploadHeartbeatResponse> uploadHeartbeat();


    /**
     * 上报车场空闲车位数
     */
    ObjectResponse<HangZhouResponse> uploadFreeSpace(String endId, String accId, Long freeSpace);


    /**
     * Each no-argument overload below drops the key parameter, so the implementation picks that
     * value itself.
     */
    ObjectResponse checkFailAndReportData(String endId);

    ObjectResponse checkFailAndReportData();

    ObjectResponse reportCheck(String date);

    ObjectResponse reportCheck();

    ObjectResponse checkFailDataReport(String key, Integer certType);

    ObjectResponse checkFailDataReport(String type);

    ObjectResponse checkFailDataReport();

    ObjectResponse checkDownUID(Integer certType, String uid, String endId);

    /**
     * departTime is an Integer, unlike the String outTime used by the check record calls.
     */
    ObjectResponse testUploadHeartbeat(String type, Integer departTime, String endId);

    /**
     * Carries the same fields as uploadCheckRecord except cardId.
     */
    ObjectResponse testCheckRecord(String outTime, String endId, Integer payTime, Integer cardOrderNum, Integer charge, Integer money, Integer payType);
}
