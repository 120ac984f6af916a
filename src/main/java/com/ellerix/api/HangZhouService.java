/*
 * Declares the calls a parking-exchange service provides: applying for and querying after-leave
 * payments, fetching departure payment info, uploading check records, issuing offline card UIDs,
 * sending heartbeats and free-space counts, plus check, failure-report and test calls. Every
 * method except getPayResult returns an ObjectResponse, and some type it with a response class
 * from the hangzhou response package. Several calls come as overloads, one taking a date or URL
 * and parameters and one taking none.
 */
package com.ellerix.api;

import com.ellerix.api.domain.response.hangzhou.DownUIDResponse;
import com.ellerix.api.domain.response.hangzhou.HangZhouResponse;
import com.ellerix.api.domain.response.hangzhou.UploadCheckRecordResponse;
import com.ellerix.api.domain.response.hangzhou.UploadHeartbeatResponse;
import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;

public interface HangZhouService {

    /**
     * Takes no arguments and returns an untyped ObjectResponse.
     */
    ObjectResponse applyPayment();

    /**
     * 查询先离场后付费账单的支付结果
     */
    void getPayResult(OrderAfterPay orderAfterPay);

    /**
     *(出场NFC离线支付)请求出场车辆缴费信息
     * @param orderNum
     * @param parkCode
     */
    ObjectResponse getDeparturePayInfo(String orderNum, String parkCode);

    /**
     * (NFC离线卡签消费)出场扣费上送接
     * @param url
     * @param parkCode
     * @param checkDate
     * @param arriveNum
     * @param leaveNum
     */
    ObjectResponse<UploadCheckRecordResponse> uploadCheckRecord(String url, String parkCode, String checkDate, Integer arriveNum,
                                                                Integer leaveNum, Integer photoNum, Integer payNum, Integer payTotal);

    /**
     * 离线卡签下发认证
     * @param parkCode
     */
    ObjectResponse<DownUIDResponse> downUID(String url, String parkCode, String time, Integer type);

    /**
     * 车场设备心跳接口
     */
    ObjectResponse<UploadHeartbeatResponse> uploadHeartbeat(String url, String parkCode, String remark);

    /**
     *  车场设备心跳接口
     */
    ObjectResponse<UploadHeartbeatResponse> uploadHeartbeat();


    /**
     * 上报车场空闲车位数
     */
    ObjectResponse<HangZhouResponse> uploadFreeSpace(String url, String parkCode, Long parkId);


    /**
     * The check date is passed as a String, as in the other check calls; a no-argument overload
     * follows.
     */
    ObjectResponse checkFailAndReportData(String checkDate);

    ObjectResponse checkFailAndReportData();

    /**
     * Overloaded, like checkFailAndReportData, with a no-argument form.
     */
    ObjectResponse reportCheck(String date);

    ObjectResponse reportCheck();

    /**
     * Three overloads follow: with a report date and interface type, with a check date only, and
     * with no arguments.
     */
    ObjectResponse checkFailDataReport(String reportDate, Integer interfaceType);

    ObjectResponse checkFailDataReport(String checkDate);

    ObjectResponse checkFailDataReport();

    ObjectResponse checkDownUID(Integer type, String checkDate, String parkCode);

    /**
     * type is an Integer flag; checkDate is a String, as in the check record calls.
     */
    ObjectResponse testUploadHeartbeat(String parkCode, Integer type, String checkDate);

    /**
     * Carries the same fields as uploadCheckRecord except url.
     */
    ObjectResponse testCheckRecord(String parkCode, String checkDate, Integer arriveNum, Integer leaveNum, Integer photoNum, Integer payNum, Integer payTotal);
}
