/*
 * Pushes vehicle entry, exit, payment and photo records from local parking data to a remote city
 * parking platform. Each push builds an upload object from park, order and entry/exit records,
 * maps local codes to the platform's codes, and looks up the park's registered parking code in the
 * third-party params JSON. On a hutool pool thread it first stores a history row marked
 * successful. It then wraps the object as {"data": ...}, RSA-encrypts and signs it with the
 * configured private key, and posts it as a multipart form. If the returned result code is not
 * 200, it flips the history row to failed. Exit pushes also send one payment record per order
 * payment, and entry and exit pushes each finish by uploading the record's image.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.core.thread.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.ellerix.api.OssService;
import com.ellerix.api.common.config.HangZhouConfig;
import com.ellerix.api.common.utils.RSAUtil;
import com.ellerix.api.dao.SmartCityHistoryDao;
import com.ellerix.api.domain.SmartCityHistoryInfo;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.hangzhou.UploadCarInData;
import com.ellerix.api.domain.request.hangzhou.UploadCarOutData;
import com.ellerix.api.domain.request.hangzhou.UploadParkingState;
import com.ellerix.api.domain.request.hangzhou.UploadPayRecord;
import com.ellerix.api.domain.request.hangzhou.UploadPhoto;
import com.ellerix.api.domain.response.hangzhou.HangZhouResponse;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.util.StringUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.net.util.Base64;
import org.apache.http.util.TextUtils;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 杭州智慧城市停车大脑
 */
@Service
public class HangZhouHandle extends PushHandle {

    private static final Logger log = LoggerFactory.getLogger(HangZhouHandle.class);

    /**
     * Source of image streams; pushPhotoToHangZhou reads the entry or exit image URL through it.
     */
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

    /**
     * Supplies the private key used both to encrypt and to sign, and the access ID sent with every
     * request.
     */
    @Autowired
    private HangZhouConfig hangZhouConfig;

    /**
     * Holds one row per upload attempt. Each row is inserted as successful before the request and
     * updated to failed afterwards when the result code is not 200.
     */
    @Autowired
    private SmartCityHistoryDao smartCityHistoryDao;

    /**
     * The interface types 0 to 3 tag history rows, so entry, exit, payment and photo uploads can
     * be told apart in the same table.
     */
    private final int enterType = 0;

    private final int exitType = 1;

    private final int payType = 2;

    private final int photoType = 3;

    /**
     * Success-flag values written to history rows: 0 at insert, then 1 once the remote result code
     * is anything but 200.
     */
    private final int uploadSuccess = 0;

    private final int uploadFail = 1;

    /**
     * Pattern for a 17-digit timestamp running from the year down to milliseconds.
     */
    private String DF_HZ = "yyyyMMddHHmmssSSS";

    /**
     * Each path is appended to the pushUrl base from ThirdInfo, so that base must not end with a
     * slash or the path would start with two.
     */
    private final String uploadCarInDataUrl = "/api/v2/cp/uploadCarInData";

    private final String uploadCarOutDataUrl = "/api/v2/cp/uploadCarOutData";

    private final String uploadParkingStateUrl = "/api/v2/cp/uploadParkingState";

    private final String uploadPhotoUrl = "/api/v2/cp/uploadPhoto";

    private final String uploadPayRecordUrl = "/api/v2/cp/uploadPayRecord";


    /**
     * An empty or unrecognised colour name falls back to code 1. The five listed names map to 1
     * through 5 in the order shown, so "黄色" yields 2.
     */
    private Integer getPlateColor(String plateColor) {
        if (TextUtils.isEmpty(plateColor)) {
            return 1;
        }
        Integer plateColorType = 1;
        switch (plateColor) {
            case "蓝色":
                plateColorType = 1;
                break;
            case "黄色":
                plateColorType = 2;
                break;
            case "白色":
                plateColorType = 3;
                break;
            case "黑色":
                plateColorType = 4;
                break;
            case "绿色":
                plateColorType = 5;
                break;
            default:
                break;
        }
        return plateColorType;
    }

    /**
     * Maps the local payment way to the platform's paid-type code: 1→1, 2→4, 3→3, 4→5, and any
     * other value →1. The switch unboxes its argument, so the caller must pass a non-null value.
     */
    private Integer getPayWayChange(Integer type) {
        Integer result = 1;
        switch (type) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 5;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Entry/exit record types 2 and 3 pass through unchanged, and every other type, including 1,
     * is sent as 1.
     */
    private Integer getParkingType(Integer type) {
        Integer result;
        switch (type) {
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }

    /**
     * Entry events go straight to the upload path below.
     */
    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return enterPushToHangZhou(thirdInfo, sendRequest);
    }

    private ObjectResponse enterPushToHangZhou(ThirdInfo thirdInfo, SendRequest sendRequest) {
        // Each service response goes through ResponseUtils.notError before its data is read. The
        // order chain is park by ID, then order by service ID and park, then the entry record by
        // order number, then current free-space counts.
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        final Park park = parkResponse.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();
        // Passes 1 as the record kind for entry; the exit and payment paths ask for kind 2 with
        // the same order number and park.
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(1, orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();
        ObjectResponse<ParkFreespace> parkFreespaceObjectResponse = parkService.getParkSpace(sendRequest.getParkId());
        ResponseUtils.notError(parkFreespaceObjectResponse);
        ParkFreespace parkFreespace = parkFreespaceObjectResponse.getData();

        /**
         * 1、根据停车场ID查出车场对杭州登记的uuid
         */
        String params = thirdInfo.getParams();
        // The params JSON maps local park codes to the codes registered on the platform, e.g.
        // {"P01":"C9"} gives "C9" for park code "P01". A park missing from the map leaves
        // parkingCode null, and it is still sent.
        Map<String, Object> stringHashMap = DataChangeTools.json2Map(params);
        String parkingCode = (String) stringHashMap.get(park.getParkCode());
        Date nowDate = new Date();
        String dateStr = new SimpleDateFormat(DF_HZ).format(nowDate);
        /**
         * 2、拼装uid = 车场编号 + 车辆入场 ID
         */
        StringBuffer uidStringBuffer = new StringBuffer(park.getParkCode())
                .append(orderEnexRecord.getOrderNum());
        // uid is the local park code followed by the order number, e.g. "P01" + "A123" gives
        // "P01A123". The exit, payment and photo uploads build the same value, which links their
        // history rows.
        String uid = uidStringBuffer.toString();
        /**
         * 3、拼装数据
         */
        UploadCarInData uploadCarInData = new UploadCarInData();
        uploadCarInData.setUid(uid);
        uploadCarInData.setArriveID(orderEnexRecord.getOrderNum());
        uploadCarInData.setPlateNo(orderEnexRecord.getPlateNum());
        uploadCarInData.setParkingCode(parkingCode);
        uploadCarInData.setGateNo("");
        // Absent entry numbers and operator accounts are sent as empty strings rather than null,
        // and the gate number is always empty here.
        uploadCarInData.setEntryNum(TextUtils.isEmpty(orderEnexRecord.getEnterNo()) ? "" : orderEnexRecord.getEnterNo());
        uploadCarInData.setOperatorCode(TextUtils.isEmpty(orderEnexRecord.getOperAccount()) ? "" : orderEnexRecord.getOperAccount());
        uploadCarInData.setTotalBerthNum(park.getTotalPark());
        uploadCarInData.setOpenBerthNum(parkFreespace.getTotalNum());
        uploadCarInData.setFreeBerthNum(parkFreespace.getFreeSpace());
        // Record times are in seconds and are multiplied by 1000 before formatting, so 60 becomes
        // 60000 ms.
        uploadCarInData.setArriveTime(DateTools.getFormat(orderEnexRecord.getEnterTime()*1000));
        uploadCarInData.setParkingType(getParkingType(orderEnexRecord.getType()));
        uploadCarInData.setPlateColor(getPlateColor(orderEnexRecord.getPlateColor()));
        uploadCarInData.setUploadTime(DateTools.getFormat(System.currentTimeMillis()));
        // Everything from the history insert onward runs on a pool thread. The method returns
        // success at once, and a failed upload shows only in the history row and the log.
        ThreadUtil.execute(() -> {
            SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
            smartCityHistoryInfo.setUuid(uploadCarInData.getUid());
            smartCityHistoryInfo.setArriveId(uploadCarInData.getArriveID());
            smartCityHistoryInfo.setParkingCode(uploadCarInData.getParkingCode());
            smartCityHistoryInfo.setSuccess(uploadSuccess);//默认传入成功
            smartCityHistoryInfo.setInterfaceType(enterType);
            smartCityHistoryInfo.setParams(DataChangeTools.bean2gson(uploadCarInData));
            smartCityHistoryDao.insert(smartCityHistoryInfo);
            log.info("SmartCityHistoryInfo > {}", smartCityHistoryInfo.toString());
            /**
             * 4、推送杭州智慧城市停车大脑
             */
            String url = thirdInfo.getPushUrl() + uploadCarInDataUrl;
            // A result of 0 from doEncryption means an exception before or during the request, and
            // it counts as a failure like any other non-200 code.
            Integer result = doEncryption(url, uploadCarInData);
            if (!result.equals(200)) {
                smartCityHistoryInfo.setSuccess(uploadFail);
                smartCityHistoryDao.updateSuccessFlag(smartCityHistoryInfo);
            }
            // The entry photo is sent only after the data upload has finished, in the same task.
            // Type 1 makes the photo carry the entry time.
            pushPhotoToHangZhou(thirdInfo, park, orderEnexRecord, 1);
        });
        return ResultTools.success();
    }

    /**
     * No data is sent for this event; only success is reported.
     */
    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return parkPushToHangZhou(thirdInfo, sendRequest);
    }

    private ObjectResponse parkPushToHangZhou(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return ResultTools.success();
    }

    /**
     * Follows the same lookup chain as the entry path but reads the exit record. It sends the exit
     * data and exit photo in one background task, then sends the order's payment records.
     */
    private ObjectResponse exitPushToHangZhou(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        final Park park = parkResponse.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();
        ResponseUtils.notError(byOrderInfo);
        ObjectResponse<OrderEnexRecord> exitResponse = orderEnexService.getRecord(2, orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(exitResponse);
        OrderEnexRecord exitResponseData = exitResponse.getData();
        ObjectResponse<ParkFreespace> parkFreespaceObjectResponse = parkService.getParkSpace(sendRequest.getParkId());
        ResponseUtils.notError(parkFreespaceObjectResponse);
        ParkFreespace parkFreespace = parkFreespaceObjectResponse.getData();
        /**
         * 1、根据停车场ID查出车场对杭州登记的uuid
         */
        String params = thirdInfo.getParams();
        Map<String, Object> stringHashMap = DataChangeTools.json2Map(params);
        String parkingCode = (String) stringHashMap.get(park.getParkCode());
        Date nowDate = new Date();
        String dateStr = new SimpleDateFormat(DF_HZ).format(nowDate);
        /**
         * 2、拼装uid = 车场编号 + 车辆出场 ID
         */
        StringBuffer uidStringBuffer = new StringBuffer(park.getParkCode())
                .append(exitResponseData.getOrderNum());
        String uid = uidStringBuffer.toString();
        UploadCarOutData uploadCarOutData = new UploadCarOutData();
        uploadCarOutData.setUid(uid);
        uploadCarOutData.setEndID(exitResponseData.getOrderNum());
        uploadCarOutData.setPlateNo(exitResponseData.getPlateNum());
        uploadCarOutData.setParkingCode(parkingCode);
        uploadCarOutData.setGateNo("");
        uploadCarOutData.setOperatorCode(TextUtils.isEmpty(exitResponseData.getOperAccount()) ? "" : exitResponseData.getOperAccount());
        uploadCarOutData.setTotalBerthNum(park.getTotalPark());
        uploadCarOutData.setOpenBerthNum(parkFreespace.getTotalNum());
        uploadCarOutData.setFreeBerthNum(parkFreespace.getFreeSpace());
        // Both arrival and end times come from the exit record, each scaled from seconds to
        // milliseconds.
        uploadCarOutData.setArriveTime(DateTools.getFormat(exitResponseData.getEnterTime()*1000));
        uploadCarOutData.setParkingType(getParkingType(exitResponseData.getType()));
        uploadCarOutData.setEndTime(DateTools.getFormat(exitResponseData.getExitTime()*1000));
        uploadCarOutData.setEntryNum(TextUtils.isEmpty(exitResponseData.getEnterNo()) ? "" : exitResponseData.getEnterNo());
        uploadCarOutData.setOutNum(TextUtils.isEmpty(exitResponseData.getExitNo()) ? "" : exitResponseData.getExitNo());
        uploadCarOutData.setPlateColor(getPlateColor(exitResponseData.getPlateColor()));
        uploadCarOutData.setUploadTime(DateTools.getFormat(System.currentTimeMillis()));
        ThreadUtil.execute(() -> {
            SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
            smartCityHistoryInfo.setUuid(uploadCarOutData.getUid());
            smartCityHistoryInfo.setEndId(uploadCarOutData.getEndID());
            smartCityHistoryInfo.setParkingCode(uploadCarOutData.getParkingCode());
            smartCityHistoryInfo.setSuccess(uploadSuccess);//默认传入成功
            smartCityHistoryInfo.setInterfaceType(exitType);
            smartCityHistoryInfo.setParams(DataChangeTools.bean2gson(uploadCarOutData));
            /**
             * 4、推送杭州智慧城市停车大脑
             */
            String url = thirdInfo.getPushUrl() + uploadCarOutDataUrl;
            // The history row is inserted before the request. A failure therefore always leaves a
            // row, and only its flag is updated.
            smartCityHistoryDao.insert(smartCityHistoryInfo);
            log.info("SmartCityHistoryInfo > {}", smartCityHistoryInfo.toString());
            Integer result = doEncryption(url, uploadCarOutData);
            if (!result.equals(200)) {
                smartCityHistoryInfo.setSuccess(uploadFail);
                smartCityHistoryDao.updateSuccessFlag(smartCityHistoryInfo);
            }
            // Type 2 makes the photo upload use the exit time rather than the entry time.
            pushPhotoToHangZhou(thirdInfo, park, exitResponseData, 2);
        });
        // Called on the caller's thread after the exit task is scheduled. Each payment then gets
        // its own task, so nothing orders the exit upload and the payment uploads relative to each
        // other.
        payPushToHangZhou(thirdInfo, park, orderInfoData, exitResponseData);
        return ResultTools.success();
    }

    /**
     * Standalone payment events are not forwarded; payments are sent from the exit path instead.
     */
    @Override
    public ObjectResponse payPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return ResultTools.success();
    }

    /**
     * Builds one payment record. orderPay may be null when the payment lookup failed, and then the
     * bill ID, amounts, deal time and paid type fall back as coded below. The amount fields come
     * from the order, except actual pay, which comes from this payment.
     */
    private ObjectResponse payPushToHangZhou(ThirdInfo thirdInfo, Park park, OrderPay orderPay, OrderInfo orderInfoData, OrderEnexRecord exitResponseData) {
        /**
         * 1、根据停车场ID查出车场对杭州登记的uuid
         */
        String params = thirdInfo.getParams();
        Map<String, Object> stringHashMap = DataChangeTools.json2Map(params);
        String parkingCode = (String) stringHashMap.get(park.getParkCode());
        Date nowDate = new Date();
        String dateStr = new SimpleDateFormat(DF_HZ).format(nowDate);
        /**
         * 2、拼装uid = 车场编号 + 订单号
         */
        StringBuffer uidStringBuffer = new StringBuffer(park.getParkCode())
                .append(exitResponseData.getOrderNum());
        String uid = uidStringBuffer.toString();

        UploadPayRecord uploadPayRecord = new UploadPayRecord();
        // The bill ID is the payment's trade number when there is one; otherwise it is the order
        // number, which is also the tail of the uid.
        uploadPayRecord.setBillID(orderPay != null && !StringUtils.isEmpty(orderPay.getTradeNo()) ? orderPay.getTradeNo() : exitResponseData.getOrderNum());
        uploadPayRecord.setUid(uid);
        uploadPayRecord.setPlateNo(exitResponseData.getPlateNum());
        uploadPayRecord.setParkingCode(parkingCode);
        // Amounts are strings in yuan and are sent in fen, rounded to the nearest fen: "12.50"
        // becomes 1250 and "19.99" 1999. An empty price counts as 0.
        uploadPayRecord.setChargeFee((int) Math.round((Double.valueOf(TextUtils.isEmpty(orderInfoData.getTotalPrice()) ? "0" : orderInfoData.getTotalPrice())) * 100));
        // Should-pay is need plus paid, both taken from the order: need "3.00" and paid "7.50"
        // give 1050. The actual pay is this payment's own paid price.
        int shouldPay = (int) Math.round((Double.valueOf(TextUtils.isEmpty(orderInfoData.getNeedPrice()) ? "0" : orderInfoData.getNeedPrice()) + Double.valueOf(TextUtils.isEmpty(orderInfoData.getPaidPrice()) ? "0" : orderInfoData.getPaidPrice())) * 100);
        // Without a payment, both should-pay and actual pay are sent as 0, while the charge fee
        // above still comes from the order total.
        uploadPayRecord.setShouldPay(null != orderPay ? shouldPay : 0);
        uploadPayRecord.setActualPay(null != orderPay ? (int) Math.round(Double.valueOf(TextUtils.isEmpty(orderPay.getPaidPrice()) ? "0" : orderPay.getPaidPrice()) * 100) : 0);
        uploadPayRecord.setBillTime(orderInfoData.getCreateTime());
        // A payment's pay date is formatted as it is. The fallback is the exit time, which is in
        // seconds and is scaled by 1000 like the other record times.
        uploadPayRecord.setDealTime(null != orderPay ? DateTools.getFormat(orderPay.getPayDate()) : DateTools.getFormat(exitResponseData.getExitTime()*1000));
        // Without a payment, the paid type is the mapping of 1, which is 1. With a payment, its
        // pay way must be non-null for intValue to work.
        uploadPayRecord.setPaidType(getPayWayChange(null != orderPay ? orderPay.getPayWay().intValue() : 1));
        uploadPayRecord.setPayType(101);
        uploadPayRecord.setUploadTime(DateTools.getFormat(nowDate));
        uploadPayRecord.setBillWay(1);
        // The history row for a payment also keeps the bill ID and actual pay, so repeated
        // payments on one order can be told apart even though they share a uid.
        ThreadUtil.execute(() -> {
            SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
            smartCityHistoryInfo.setUuid(uploadPayRecord.getUid());
            smartCityHistoryInfo.setBillId(uploadPayRecord.getBillID());
            smartCityHistoryInfo.setActualPay(uploadPayRecord.getActualPay());
            smartCityHistoryInfo.setParkingCode(uploadPayRecord.getParkingCode());
            smartCityHistoryInfo.setSuccess(uploadSuccess);//默认传入成功
            smartCityHistoryInfo.setInterfaceType(payType);
            smartCityHistoryInfo.setParams(DataChangeTools.bean2gson(uploadPayRecord));
            smartCityHistoryDao.insert(smartCityHistoryInfo);
            log.info("SmartCityHistoryInfo > {}", smartCityHistoryInfo.toString());
            /**
             * 3、推送杭州智慧城市停车大脑
             */
            String url = thirdInfo.getPushUrl() + uploadPayRecordUrl;
            Integer result = doEncryption(url, uploadPayRecord);
            if (!result.equals(200)) {
                smartCityHistoryInfo.setSuccess(uploadFail);
                smartCityHistoryDao.updateSuccessFlag(smartCityHistoryInfo);
            }
        });
        return ResultTools.success();
    }

    /**
     * When the payment lookup succeeds, one record is sent per payment, and an empty list sends
     * nothing but still returns success. When the lookup fails, exactly one record is sent with a
     * null payment.
     */
    private ObjectResponse payPushToHangZhou(ThirdInfo thirdInfo, Park park, OrderInfo orderInfoData, OrderEnexRecord exitResponseData) {
        ObjectResponse<List<OrderPay>> listObjectResponse = orderPayService.selectByOrderNum(orderInfoData.getOrderNum());
        if (ResultTools.isSuccess(listObjectResponse)) {
            List<OrderPay> orderPayList = listObjectResponse.getData();
            for (OrderPay orderPay : orderPayList) {
                payPushToHangZhou(thirdInfo, park, orderPay, orderInfoData, exitResponseData);
            }
            return ResultTools.success();
        } else {
            return payPushToHangZhou(thirdInfo, park, null, orderInfoData, exitResponseData);
        }
    }

    /**
     * Builds the payment record from a single payment found by service ID. It loads the park, then
     * the order by the payment's order number, then the exit record, and hands off to the builder
     * above.
     */
    private ObjectResponse payPushToHangZhou(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(parkResponse);
        final Park park = parkResponse.getData();
        OrderPay orderPayGuid = new OrderPay();
        orderPayGuid.setId(sendRequest.getServiceId());
        ObjectResponse<OrderPay> orderPayObjectResponse = orderPayService.findOne(orderPayGuid);
        ResponseUtils.notError(orderPayObjectResponse);
        OrderPay orderPay = orderPayObjectResponse.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderNum(orderPay.getOrderNum());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();
        ObjectResponse<OrderEnexRecord> exitResponse = orderEnexService.getRecord(2, orderInfoData.getOrderNum(), park.getId());
        ResponseUtils.notError(exitResponse);
        OrderEnexRecord exitResponseData = exitResponse.getData();
        return payPushToHangZhou(thirdInfo, park, orderPay, orderInfoData, exitResponseData);
    }

    /**
     * Automatic payment events send nothing and report success.
     */
    @Override
    public ObjectResponse autoPayPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return ResultTools.success();
    }

    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return exitPushToHangZhou(thirdInfo, sendRequest);
    }

    /**
     * Only records with an image URL produce an upload. An empty URL returns an error response
     * with code "404", and no history row is written.
     */
    private ObjectResponse pushPhotoToHangZhou(ThirdInfo thirdInfo, Park park, OrderEnexRecord orderEnexRecord, Integer type) {
        /**
         * 1、图片下载处理：校验图片是否存在
         */
        String imageUrl = orderEnexRecord.getImage();

        if (TextUtils.isEmpty(imageUrl)) {
            return ResponseUtils.returnErrorResponse("404");
        }

        Date nowDate = new Date();
        String dateStr = new SimpleDateFormat(DF_HZ).format(nowDate);
        /**
         * 2、拼装uid = 车场编号 + 订单号
         */
        StringBuffer uidStringBuffer = new StringBuffer(park.getParkCode())
                .append(orderEnexRecord.getOrderNum());
        String uid = uidStringBuffer.toString();
        /**
         * 3、拼装图片数据
         */
        UploadPhoto uploadPhoto = new UploadPhoto();
        uploadPhoto.setUid(uid);
        String pushUrl = thirdInfo.getPushUrl();
        String params = thirdInfo.getParams();
        Map<String, Object> stringHashMap = DataChangeTools.json2Map(params);
        String parkingCode = (String) stringHashMap.get(park.getParkCode());
        uploadPhoto.setParkingCode(parkingCode);
        // Each call gets a fresh random photo ID, so two uploads of the same image are recorded as
        // separate photos.
        uploadPhoto.setPhotoID(UUID.randomUUID().toString());
        // Type 1 uses the entry time; any other value uses the exit time.
        uploadPhoto.setTime(type.equals(1) ? DateTools.getFormat(orderEnexRecord.getEnterTime()*1000) : DateTools.getFormat(orderEnexRecord.getExitTime()*1000));
        uploadPhoto.setType(type);
        // The photo name is the text after the last slash, so ".../2024/a.jpg" style paths yield
        // "a.jpg". A URL without a slash is used whole, because lastIndexOf returns -1 and
        // substring starts at 0.
        uploadPhoto.setName(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
        uploadPhoto.setUploadTime(DateTools.getFormat(nowDate));
        InputStream inputStream = null;
        try {
            inputStream = ossService.getOSS2InputStream(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the first read threw or returned null, the code waits two seconds and reads once
        // more. This second read is not inside a try, so any exception it throws propagates to the
        // caller.
        if (null == inputStream) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            inputStream = ossService.getOSS2InputStream(imageUrl);
        }
        // A stream that is still null is passed on, and the next method records it as a failed
        // photo upload.
        return pushPhotoToHangZhou(pushUrl, uploadPhoto, inputStream, imageUrl);
    }

    /**
     * Records the photo history row first, marked failed when there is no stream. With a stream,
     * it compresses and Base64-encodes the image and posts it together with the encrypted
     * metadata. It always returns success, so the outcome is only visible in the history row.
     */
    private ObjectResponse pushPhotoToHangZhou(String server, UploadPhoto uploadPhoto, InputStream inputStream, String imageUrl) {
        Integer result = 0;
        SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
        smartCityHistoryInfo.setInterfaceType(photoType);
        smartCityHistoryInfo.setUuid(uploadPhoto.getUid());
        smartCityHistoryInfo.setPhotoId(uploadPhoto.getPhotoID());
        smartCityHistoryInfo.setPhotoUrl(imageUrl);
        smartCityHistoryInfo.setParkingCode(uploadPhoto.getParkingCode());
        smartCityHistoryInfo.setSuccess(null == inputStream ? uploadFail : uploadSuccess);
        smartCityHistoryInfo.setParams(DataChangeTools.bean2gson(uploadPhoto));
        smartCityHistoryDao.insert(smartCityHistoryInfo);
        log.info("SmartCityHistoryInfo > {}", smartCityHistoryInfo.toString());
        if (null != inputStream) {
            /**
             * 4、推送杭州智慧城市停车大脑
             */
            try {
                String url = server + uploadPhotoUrl;
                // A compression or encoding exception is caught below, which leaves result at 0,
                // so the history row is still flipped to failed.
                String file = getBase64FromInputStream(compressFile(inputStream));
                result = doEncryptionForPhoto(url, uploadPhoto, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!result.equals(200)) {
                smartCityHistoryInfo.setSuccess(uploadFail);
                smartCityHistoryDao.updateSuccessFlag(smartCityHistoryInfo);
            }
        } else {
            log.info("pushPhotoToHangZhou ==> inputStream is null");
        }
        return ResultTools.success();
    }

    /**
     * Returns a value from 0 to 998, because nextInt's bound is exclusive.
     */
    private Integer getRandom() {
        Random random = new Random();
        return random.nextInt(999);
    }

    /**
     * Reports current capacity for one park from its free-space counts. The open berth count is
     * set to the total count, the same as the open count in entry and exit uploads.
     */
    private ObjectResponse pushFreeSpace(ThirdInfo thirdInfo, Park park) {
        ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(park.getId());
        ResponseUtils.notError(parkSpace);
        ParkFreespace parkFreespace = parkSpace.getData();
        UploadParkingState uploadParkingState = new UploadParkingState();
        uploadParkingState.setParkingCode(thirdInfo.getPushUrl());
        uploadParkingState.setTotalBerthNum(parkFreespace.getTotalNum());
        uploadParkingState.setOpenBerthNum(parkFreespace.getTotalNum());
        uploadParkingState.setFreeBerthNum(parkFreespace.getFreeSpace());
        uploadParkingState.setUploadTime(DateTools.getFormat(new Date()));
        return pushFreeSpace(thirdInfo.getPushUrl(), uploadParkingState);
    }

    /**
     * Sends a parking-state upload with fixed counts of 100 total, 90 open and 80 free, using an
     * empty server base and an empty parking code.
     */
    @Test
    public void testPushFree() {
        UploadParkingState uploadParkingState = new UploadParkingState();
        uploadParkingState.setParkingCode("");
        uploadParkingState.setTotalBerthNum(100);
        uploadParkingState.setOpenBerthNum(90);
        uploadParkingState.setFreeBerthNum(80);
        uploadParkingState.setUploadTime(DateTools.getFormat(new Date()));
        pushFreeSpace("", uploadParkingState);
    }

    /**
     * The result code from doEncryption is ignored. Because doEncryption catches its own
     * exceptions, this returns success whatever the remote side answered.
     */
    private ObjectResponse pushFreeSpace(String server, UploadParkingState uploadParkingState) {
        try {
            String url = server + uploadParkingStateUrl;
            doEncryption(url, uploadParkingState);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultTools.fail(CodeConstantsEnum.ERROR_404);
        }
        return ResultTools.success();
    }

    /**
     * 图片超过 imageSizeLimit 字节时压缩
     *
     * @param input 图片输入流
     * @return
     */
    public static InputStream compressFile(InputStream input) throws IOException {
        // Only streams reporting more than imageSizeLimit available bytes are re-encoded. Smaller
        // streams are returned untouched and stay open for the caller. Each pass scales to 720 px
        // wide at quality 0.5 as JPEG. If the result is still over the limit, the method calls
        // itself on the new in-memory stream, which shrinks it further through the lower quality.
        if (input.available() > imageSizeLimit) {
            BufferedImage bufImg;
            // The stream read here is replaced below, so it is closed once read.
            try (InputStream original = input) {
                bufImg = ImageIO.read(original); //读取图形
            }
            bufImg = Thumbnails.of(bufImg).width(720).keepAspectRatio(true).outputQuality(0.5).asBufferedImage();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(bufImg, "jpg", bos);
            input = new ByteArrayInputStream(bos.toByteArray());
            int available = input.available();
            if (available > imageSizeLimit) {
                input = compressFile(input);
            }
        }
        return input;
    }

    /**
     * Threshold in bytes, 500000, for compressFile; it is checked both before and after each
     * compression pass.
     */
    private static final int imageSizeLimit = 500000;

    /**
     * Reads the whole stream in 100-byte chunks until read returns zero or less, closes the stream
     * in every case, and returns the bytes as Base64 text.
     */
    public static String getBase64FromInputStream(InputStream in) {
        byte[] data = null;
        try {
            // 创建一个Buffer字符串
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            // new一个缓存区
            byte[] buff = new byte[100];
            // 每次读取的字符串长度，不大于0代表全部读取完毕
            int rc = 0;
            // 将字节流 写入缓存区
            while ((rc = in.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            data = swapStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 将字节流数组转换为base64字符串
        String str = new String(Base64.encodeBase64(data));
        // The logged length shows how large the multipart file field will be.
        log.info("Base64 length:{}", str.length());
        return str;
    }

    /**
     * Serialises {"data": payload} with fastjson, encrypts it with the private key, and signs the
     * ciphertext, not the plain JSON, with the same key. Any exception during these steps or the
     * request yields 0, which callers treat as failure.
     */
    private Integer doEncryption(String url, Object payload) {
        try {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("data", payload);
            String data = JSON.toJSONString(stringObjectMap);
            String encodedData = RSAUtil.encryptByPrivateKey(data, hangZhouConfig.getPrivateKey());
            String sign = RSAUtil.sign(encodedData, hangZhouConfig.getPrivateKey());
            log.info("===加密=url={}\njson={}", url, data);
            return doRequest(url, hangZhouConfig.getAccessID(), encodedData, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same encryption and signing as doEncryption. The Base64 image travels unencrypted as an
     * extra form field, and only the metadata goes into the cipher.
     */
    private Integer doEncryptionForPhoto(String url, Object payload, String file) {
        try {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("data", payload);
            String data = JSON.toJSONString(stringObjectMap);
            String encodedData = RSAUtil.encryptByPrivateKey(data, hangZhouConfig.getPrivateKey());
            String sign = RSAUtil.sign(encodedData, hangZhouConfig.getPrivateKey());
            log.info("===加密=url={}\njson={}", url, data);
            return doRequestPhoto(url, hangZhouConfig.getAccessID(), encodedData, sign, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 上传json
     *
     * @param url
     * @param sourceId
     * @param cipher
     * @param sign
     * @return
     */
    private Integer doRequest(String url, String sourceId, String cipher, String sign) {
        // Stays 0 if executeMethod throws, so callers see a failure code.
        Integer statusCode = 0;
        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(url);
        post.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "UTF-8");
        // The platform receives exactly three text parts: accessID, sign and cipher. The body
        // charset is set to UTF-8 so the Base64 and signature text go through unchanged.
        Part[] parts = {
                new StringPart("accessID", sourceId),
                new StringPart("sign", sign),
                new StringPart("cipher", cipher)
        };
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            statusCode = client.executeMethod(post);
            String str = IOUtils.toString(post.getResponseBodyAsStream());
            log.info("城市大脑返回：{}", str);
            // On HTTP 200, the body's result code replaces the HTTP status, so a 200 returned to
            // callers normally means the platform accepted the data. If the body cannot be parsed,
            // the HTTP 200 remains and counts as success. A non-200 HTTP status is returned as it
            // is.
            if (statusCode == HttpStatus.SC_OK) {
                try {
                    HangZhouResponse hangZhouResponse = DataChangeTools.gson2bean(str, HangZhouResponse.class);
                    statusCode = hangZhouResponse.getResultCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection in every case, including after an IOException.
            post.releaseConnection();
        }
        return statusCode;
    }

    /**
     * 图片上传接口
     *
     * @param url
     * @param sourceId
     * @param cipher
     * @param sign
     * @param file
     * @return
     */
    private Integer doRequestPhoto(String url, String sourceId, String cipher, String sign, String file) {
        // Differs from doRequest by the added "file" part holding the Base64 image, and by reading
        // the response body only on HTTP 200.
        Integer statusCode = 0;
        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(url);
        post.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "UTF-8");
        Part[] parts = {
                new StringPart("accessID", sourceId),
                new StringPart("sign", sign),
                new StringPart("cipher", cipher),
                new StringPart("file", file)
        };
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            statusCode = client.executeMethod(post);
            // The same result-code substitution as in doRequest applies. On a non-200 status, only
            // the status is logged and returned.
            if (statusCode == HttpStatus.SC_OK) {
                String str = IOUtils.toString(post.getResponseBodyAsStream());
                try {
                    HangZhouResponse hangZhouResponse = DataChangeTools.gson2bean(str, HangZhouResponse.class);
                    statusCode = hangZhouResponse.getResultCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                log.info("服务器返回:{}", str);
            } else {
                log.info("服务器返回:{}", statusCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            post.releaseConnection();
        }
        return statusCode;
    }
}
