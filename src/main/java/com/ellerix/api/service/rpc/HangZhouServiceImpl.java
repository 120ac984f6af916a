/*
 * Connects the parking platform to a remote city platform through RSA-encrypted, signed multipart
 * HTTP posts. One flow handles leave-first, pay-later parking: applyPayment takes pending
 * OrderAfterPay rows and asks the remote side to charge them. It then polls getPayResult on a
 * schedule set by requestNum and createTime, and writes OrderPay, OrderInfo and row updates back.
 * The other flow reports data: SmartCityHistoryInfo records marked failed are sent again, per-date
 * counts go up through reportCheck, and the remote UID list from downUID decides which records to
 * resend. Both flows find the remote parkingCode in the ThirdInfo row whose pid is HANG_ZHOU_TAG;
 * its params JSON maps platform park codes to remote codes.
 */
package com.ellerix.api.service.rpc;

import cn.hutool.core.thread.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.util.StringUtil;
import com.ellerix.api.HangZhouService;
import com.ellerix.api.OssService;
import com.ellerix.api.common.config.HangZhouConfig;
import com.ellerix.api.common.utils.RSAUtil;
import com.ellerix.api.dao.SmartCityCheckRecordDao;
import com.ellerix.api.dao.SmartCityHistoryDao;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.dao.ThirdParkDao;
import com.ellerix.api.domain.SmartCityCheckRecordInfo;
import com.ellerix.api.domain.SmartCityHistoryInfo;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.hangzhou.ApplyPaymentRequest;
import com.ellerix.api.domain.request.hangzhou.DeparturePayInfoRequest;
import com.ellerix.api.domain.request.hangzhou.DownUIDRequest;
import com.ellerix.api.domain.request.hangzhou.PayResultRequest;
import com.ellerix.api.domain.request.hangzhou.UploadCarInData;
import com.ellerix.api.domain.request.hangzhou.UploadCarOutData;
import com.ellerix.api.domain.request.hangzhou.UploadCheckRecordRequest;
import com.ellerix.api.domain.request.hangzhou.UploadHeartbeatRequest;
import com.ellerix.api.domain.request.hangzhou.UploadParkingState;
import com.ellerix.api.domain.request.hangzhou.UploadPayRecord;
import com.ellerix.api.domain.request.hangzhou.UploadPhoto;
import com.ellerix.api.domain.response.hangzhou.DownUIDResponse;
import com.ellerix.api.domain.response.hangzhou.HangZhouResponse;
import com.ellerix.api.domain.response.hangzhou.UploadCheckRecordResponse;
import com.ellerix.api.domain.response.hangzhou.UploadHeartbeatResponse;
import com.ellerix.api.service.open.push.impl.handle.HangZhouHandle;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.domain.park.ParkSignPlate;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.domain.request.pnc.AutopayRequest;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose fields are injected services or fixed settings, so calls share no per-request
 * state. applyPayment() is the one synchronized method.
 */
@Service
public class HangZhouServiceImpl implements HangZhouService {

    /**
     * The reporting and reconciliation methods log through this static logger; the pay-later
     * methods use logger below, which is keyed on the runtime class.
     */
    private static final Logger log = LoggerFactory.getLogger(HangZhouServiceImpl.class);

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private ParkService parkService;

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderPayService orderPayService;

    /**
     * Relative path on the after-pay host. doRequest prefixes it with server. Both
     * applyPayment(OrderAfterPay) and getDeparturePayInfo post here.
     */
    private String applyPaymentUrl = "/api/v2/cp/applyPayment";

    private String getPayResultUrl = "/api/v2/cp/getPayResult";

    /**
     * accessID, server and privatekey are used only by the pay-later calls. Reporting calls take
     * their key and accessID from HangZhouConfig, so the two credential sets may differ.
     */
    @Value("${api.afterPay.accessID}")
    private String accessID;

    @Value("${api.afterPay.server}")
    private String server;

    @Value("${api.afterPay.privateKey}")
    private String privatekey;

    /**
     * Provides the per-park ThirdInfo lookup used by the payment methods; the reporting methods
     * read the single integration row through ThirdInfoDao instead.
     */
    @Autowired
    private ThirdParkDao thirdParkDao;

    /**
     * Interface type codes stored in SmartCityHistoryInfo.interfaceType and sent as the downUID
     * type. They must stay final with constant initializers because reportFailData uses them as
     * switch case labels.
     */
    private final int enterType = 0;
    private final int exitType = 1;
    private final int payType = 2;
    private final int photoType = 3;


    /**
     * The reporting paths are appended to the ThirdInfo pushUrl rather than to server, and are
     * sent through doEncryption or doEncryptionForPhoto.
     */
    private final String uploadCarInDataUrl = "/api/v2/cp/uploadCarInData";

    private final String uploadCarOutDataUrl = "/api/v2/cp/uploadCarOutData";

    private final String uploadPhotoUrl = "/api/v2/cp/uploadPhoto";

    private final String uploadPayRecordUrl = "/api/v2/cp/uploadPayRecord";

    private static String uploadCheckRecordUrl = "/api/v2/cp/uploadCheckRecord?";

    private static String downUIDUrl = "/api/v2/cp/downUID";

    private static String uploadHeartbeatUrl = "/api/v2/cp/uploadHeartbeat";

    private static String uploadParkingStateUrl = "/api/v2/cp/uploadParkingState";

    /**
     * pid of the ThirdInfo row that holds this integration's settings; its params JSON maps
     * platform park codes to remote parkingCode values.
     */
    private final String HANG_ZHOU_TAG = "hangzhou";

    @Autowired
    private SmartCityHistoryDao smartCityHistoryDao;

    @Autowired
    private SmartCityCheckRecordDao smartCityCheckRecordDao;

    @Autowired
    private ThirdInfoDao thirdInfoDao;

    @Autowired
    private HangZhouConfig hangZhouConfig;

    @Autowired
    private OssService ossService;

    /**
     * Values of SmartCityHistoryInfo.success. upFailFlag (1) selects records to resend,
     * reportFailData writes upSuccessFlag (0) after a 200 reply, and testUploadHeartbeat writes
     * checkSuccessFlag (3).
     */
    private Integer checkSuccessFlag = 3;

    private Integer upSuccessFlag = 0;

    private Integer upFailFlag = 1;

    /**
     * getDeparturePayInfo compares the reply's msg with this text, so a 200 resultCode alone is
     * not enough there.
     */
    private final String MSG_SUCCESS = "业务成功";

    @Transactional
    @Override
    public synchronized ObjectResponse applyPayment() {

        // When the order service call fails, no row is handled and the method still returns
        // success.
        ObjectResponse<List<OrderAfterPay>> listObjectResponse = orderService.selectAfterPayList();

        if (ResultTools.isSuccess(listObjectResponse)) {
            List<OrderAfterPay> data = listObjectResponse.getData();
            logger.info("<杭州城市大脑> 查询先离场后付费待请求的订单,处理条数：{}", data.size());
            for (int i = 0; i < data.size(); i++) {
                OrderAfterPay orderAfterPay = data.get(i);
                Integer requestNum = orderAfterPay.getRequestNum();
                // requestNum is unboxed here, so each row must carry a non-null count.
                if (requestNum == 0) {
                    ObjectResponse objectResponse = applyPayment(orderAfterPay);
                    // applyPayment(OrderAfterPay) returns code 500 only when the remote resultCode
                    // was not 200. A missing park, config, parkingCode or order gives 404 and
                    // skips this immediate query.
                    if ("500".equals(objectResponse.getCode())) {
                        getPayResult(orderAfterPay);
                    }
                } else if (requestNum == 1) {
                    Date createTime = orderAfterPay.getCreateTime();
                    long time = createTime.getTime() / 1000;
                    long nowtime = System.currentTimeMillis() / 1000;
                    // Whole hours by integer division, measured from createTime rather than from
                    // the last request. A row created at 10:00:00 and checked at 12:59:59 gives
                    // 10799 / 3600 = 2, so the 3-hour wait is not yet met.
                    long jgtime = (nowtime - time) / 3600;
                    if (jgtime >= 3) {
                        getPayResult(orderAfterPay);
                    } else {
                        logger.info("<杭州城市大脑-支付请求> 第一次支付请求失败,需要隔3小时后再次发送");
                    }
                } else if (requestNum >= 2 && requestNum <= 21) {
                    Date createTime = orderAfterPay.getCreateTime();
                    long time = createTime.getTime() / 1000;
                    long nowtime = System.currentTimeMillis() / 1000;
                    long jgtime = (nowtime - time) / 3600;
                    // Once a row is an hour old, each run that reaches this branch queries again.
                    // getPayResult adds one to requestNum for each 200 reply without payStatus 1,
                    // until the count passes 21.
                    if (jgtime >= 1) {
                        getPayResult(orderAfterPay);
                    } else {
                        logger.info("<杭州城市大脑-支付请求> 第一次支付请求失败,需要隔3小时后再次发送");
                    }
                } else {
                    // Rows with requestNum above 21 are no longer queried and stay unchanged.
                    logger.info("<杭州城市大脑-支付请求> 发送请求大于2次，每隔1小时发一次");
                }
            }
            logger.info("<杭州城市大脑> 暂无待请求支付的订单");
        }
        return ResponseUtils.returnSuccessResponse();
    }

    @Override
    public ObjectResponse getDeparturePayInfo(String orderNum, String parkCode) {
        DeparturePayInfoRequest departurePayInfoRequest = new DeparturePayInfoRequest();
        try {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderNum(orderNum);

            ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);

            //获取订单对象失败
            if (!ResultTools.isSuccess(byOrderInfo)) {
                // Only logged; the method does not return here.
                logger.info("<杭州城市大脑 -先离场后付费> 找不到订单:{}", orderInfo.getOrderNum());
            }

            OrderInfo data = byOrderInfo.getData();
            // The ThirdInfo row is looked up by the order's parkId, not by the parkCode argument.
            ThirdInfo thirdInfo = thirdParkDao.selectThirdByParkIdPID(data.getParkId(), HANG_ZHOU_TAG);
            if (Objects.nonNull(thirdInfo)) {
                String params = thirdInfo.getParams();
                String parkingCode = "";
                if (StringUtil.isNotEmpty(params)) {
                    Map map = (Map) JSON.parse(params);
                    // params is read as a JSON object keyed by platform park code. A key missing
                    // from it makes toString() throw, and the outer catch absorbs that.
                    parkingCode = map.get(parkCode).toString();
                }
                if (StringUtil.isEmpty(parkingCode)) {
                    logger.info("<杭州城市大脑 -先离场后付费> 无法获取到车场对应城市大脑的parkingCode,平台车场编号:{}", parkCode);
                }
                departurePayInfoRequest.setParkingCode(parkingCode);
                departurePayInfoRequest.setPlateNo(data.getPlateNum());
                // Plate colour 1 is sent for every plate here and in the other request builders.
                departurePayInfoRequest.setPlateColor(1);

                Map<String, Object> maps = new HashMap<>();
                maps.put("data", departurePayInfoRequest);
                String json = JSON.toJSONString(maps);
                // The JSON {"data": request} is encrypted with the after-pay private key. The
                // cipher text, not the plain JSON, is signed, and doRequest sends both together
                // with accessID.
                String encodedData = RSAUtil.encryptByPrivateKey(json, privatekey);
                String sign = RSAUtil.sign(encodedData, privatekey);
                // This is the same endpoint that the charge request in applyPayment(OrderAfterPay)
                // uses.
                String response = doRequest(applyPaymentUrl, accessID, encodedData, sign);
                Map map = (Map) JSON.parse(response);
                String resultCode = map.get("resultCode").toString();
                String msg = map.get("msg").toString();
                logger.info("<杭州城市大脑 -先离场后付费> 请求支付地址：{}，参数{}，返回结果:{}", server + applyPaymentUrl, json, response);

                // Both a 200 resultCode and the exact MSG_SUCCESS text are required before the
                // signing fields are read.
                if ("200".equals(resultCode) && MSG_SUCCESS.equals(msg)) {
                    String noSense = map.get("noSense").toString();
                    String moneyLimit = map.get("moneyLimit").toString();
                    String departurePay = map.get("departurePay").toString();
                    ParkSignPlate parkSignPlate = new ParkSignPlate();
                    parkSignPlate.setPlateNum(data.getPlateNum());
                    // The stored parkCode is the remote parkingCode, not the platform code passed
                    // in.
                    parkSignPlate.setParkCode(parkingCode);
                    // Each field is copied only when non-empty. Integer.valueOf throws on
                    // non-numeric text, and the catch absorbs that.
                    if (StringUtil.isNotEmpty(noSense)) {
                        parkSignPlate.setNoSense(Integer.valueOf(noSense));
                    }
                    if (StringUtil.isNotEmpty(moneyLimit)) {
                        parkSignPlate.setMoneyLimit(Integer.valueOf(moneyLimit));
                    }
                    if (StringUtil.isNotEmpty(departurePay)) {
                        parkSignPlate.setDeparturePay(Integer.valueOf(departurePay));
                    }
                    ObjectResponse objectResponse = parkService.addPlateSign(parkSignPlate);
                    if (ResultTools.isSuccess(objectResponse)) {
                        logger.info("收到签约信息：{},入库成功", DataChangeTools.bean2gson(parkSignPlate));
                        return ResponseUtils.returnSuccessResponse();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Sends one charge request for a pending row and records the outcome. It resolves the park,
     * the remote parkingCode and the order, then builds an ApplyPaymentRequest with the amount in
     * fen and posts it. Whatever the resultCode, it then stores an OrderPay, runs
     * finishPayAndDiscount and persists the row. A 200 reply sets the row's status to 1; any other
     * reply adds one to requestNum and returns 500.
     */
    private ObjectResponse applyPayment(OrderAfterPay orderAfterPay) {

        //根据停车场ID获取停车场
        ObjectResponse<Park> byParkId = parkService.findByParkId(orderAfterPay.getParkId().longValue());
        //获取停车场对象失败
        if (!ResultTools.isSuccess(byParkId)) {
            logger.info("<杭州城市大脑 -先离场后付费> 车场错误:{}", orderAfterPay.getParkId());
            return ResponseUtils.returnErrorResponse("404");
        }
        Park park = byParkId.getData();
        ThirdInfo thirdInfo = thirdParkDao.selectThirdByParkIdPID(park.getId(), HANG_ZHOU_TAG);
        if (Objects.nonNull(thirdInfo)) {
            String params = thirdInfo.getParams();
            String parkingCode = "";
            if (StringUtil.isNotEmpty(params)) {
                Map map = (Map) JSON.parse(params);
                Object o = map.get(park.getParkCode());
                // Unlike getPayResult, a park missing from the params map is tolerated here: it
                // ends as an empty parkingCode and a 404.
                if (Objects.nonNull(o)) {
                    parkingCode = map.get(park.getParkCode()).toString();
                }
            }
            if (StringUtil.isEmpty(parkingCode)) {
                logger.info("<杭州城市大脑 -先离场后付费> 无法获取到车场对应城市大脑的parkingCode,平台车场编号:{}", park.getParkCode());
                return ResponseUtils.returnErrorResponse("404");
            }
            ApplyPaymentRequest applyPaymentRequest = new ApplyPaymentRequest();
            applyPaymentRequest.setParkingCode(parkingCode);
            // uid joins the platform park code and the order number, so park "P01" with order
            // "1001" gives "P011001".
            String uuid = park.getParkCode() + orderAfterPay.getOrderNum();
            applyPaymentRequest.setUid(uuid);
            applyPaymentRequest.setPlateNo(orderAfterPay.getPlateNum());
            try {
                OrderInfo orderInfo = new OrderInfo();
                if (StringUtil.isNotEmpty(orderAfterPay.getOrderNum())) {
                    orderInfo.setOrderNum(orderAfterPay.getOrderNum());
                }
                ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);

                //获取订单对象失败
                if (!ResultTools.isSuccess(byOrderInfo)) {
                    logger.info("<杭州城市大脑 -先离场后付费> 找不到订单:{}", orderInfo.getOrderNum());
                    return ResponseUtils.returnErrorResponse("404");
                }
                String unpayPrice = orderAfterPay.getPaidPrice();
                // Converts yuan to fen: "12.50" becomes 1250.0. It is rounded to the nearest fen
                // below.
                Double shouldPay = Double.valueOf(unpayPrice) * 100;
                OrderInfo order = byOrderInfo.getData();

                applyPaymentRequest.setPlateColor(1);
                // Order enter times are epoch seconds, and SimpleDateFormat needs milliseconds:
                // 1600000000 becomes 1600000000000.
                Long enterTime = order.getEnterTime() * 1000;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (Objects.nonNull(enterTime)) {
                    String timeText = dateFormat.format(enterTime);
                    applyPaymentRequest.setArriveTime(timeText);
                }
                // The end time and the bill time both take the moment the request is built.
                applyPaymentRequest.setEndTime(dateFormat.format(new Date()));
                String tradeNo = orderAfterPay.getTradeNo();
                applyPaymentRequest.setBillID(tradeNo);
                applyPaymentRequest.setBillTime(dateFormat.format(new Date()));
                // Rounding absorbs binary fractions: "0.29" * 100 gives 28.999999999999996, which
                // Math.round turns into 29, where a plain cast would give 28.
                applyPaymentRequest.setShouldPay((int) Math.round(shouldPay));
                // payStatus 0 and carStock 1 are fixed for every charge request.
                applyPaymentRequest.setPayStatus(0);
                applyPaymentRequest.setCarStock(1);
                Map<String, Object> maps = new HashMap<>();
                maps.put("data", applyPaymentRequest);
                String json = JSON.toJSONString(maps);
                String encodedData = RSAUtil.encryptByPrivateKey(json, privatekey);
                String sign = RSAUtil.sign(encodedData, privatekey);
                String response = doRequest(applyPaymentUrl, accessID, encodedData, sign);
                Map map = (Map) JSON.parse(response);
                String resultCode = map.get("resultCode").toString();
                logger.info("<杭州城市大脑 -先离场后付费> 请求支付地址：{}，参数{}，返回结果:{}", server + applyPaymentUrl, json, response);
                OrderPay orderPay = new OrderPay();
                // The payment record starts at payStatus 1 and moves to 2 only when the remote
                // side reports payStatus 1.
                orderPay.setPayStatus(1);
                orderPay.setOrderNum(order.getOrderNum());
                orderPay.setParkId(park.getId());
                orderPay.setDiscountPrice(orderAfterPay.getDiscountPrice());
                orderPay.setPayChannel(7);
                orderPay.setPayTerminal("先离场后付费");
                orderPay.setPaidPrice(orderAfterPay.getPaidPrice());
                orderPay.setPayWay(3);
                orderPay.setTotalPrice(orderAfterPay.getTotalPrice());
                orderPay.setTradeNo(tradeNo);
                orderPay.setIsSync(0);
                orderPay.setCityAutopay(1);
                orderPay.setPayTime(System.currentTimeMillis() / 1000);
                // fastjson yields Integer for small JSON integers, so the cast holds for a numeric
                // payStatus. A missing field gives null, and the record stays at status 1.
                Integer payStatus = (Integer) map.get("payStatus");
                if ("200".equals(resultCode)) {
                    if ((Objects.nonNull(payStatus) && payStatus == 1)) {
                        orderPay.setPayStatus(2);
                        order.setPaidPrice(orderAfterPay.getPaidPrice());
                        order.setNeedPrice("0.00");
                        orderService.updateOrderInfo(order);
                    }
                    // When the reply carries dealTime in yyyy-MM-dd HH:mm:ss form, it replaces the
                    // local payTime. A parse failure jumps to the catch before any of the three
                    // writes below run.
                    String dealTime = JSON.parseObject(response).getString("dealTime");
                    if (StringUtil.isNotEmpty(dealTime)) {
                        Date dealDate = dateFormat.parse(dealTime);
                        orderPay.setPayTime(dealDate.getTime() / 1000);
                    }
                    // Any 200 reply sets status 1, whatever payStatus was.
                    orderAfterPay.setStatus(1);
                    logger.info("<杭州城市大脑 -先离场后付费> 请求支付成功,交易流水号:{}", tradeNo);
                } else {
                    orderAfterPay.setRequestNum(orderAfterPay.getRequestNum() + 1);
                }
                // These three writes run for every reply that reaches this point, whether it
                // succeeded or not.
                orderPayService.addOrderPay(orderPay);
                orderPayService.finishPayAndDiscount(orderPay);
                orderService.updateAfterPay(orderAfterPay);

                // A non-200 reply returns 500, and 500 is the only code the scheduler reacts to.
                if (!"200".equals(resultCode)) {
                    return ResponseUtils.returnErrorResponse("500");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached after the catch has absorbed an exception.
        logger.info("<杭州城市大脑-先离场后付费> 无法获取第三方配置，车场编号：{}", park.getParkCode());
        return ResponseUtils.returnErrorResponse("404");
    }

    @Override
    public void getPayResult(OrderAfterPay orderAfterPay) {
        try {
            //根据停车场ID获取停车场
            ObjectResponse<Park> byParkId = parkService.findByParkId(orderAfterPay.getParkId().longValue());
            //获取停车场对象失败
            if (!ResultTools.isSuccess(byParkId)) {
                logger.info("<杭州城市大脑 -先离场后付费> 车场错误:{}", orderAfterPay.getParkId());
                return;
            }
            Park park = byParkId.getData();
            ThirdInfo thirdInfo = thirdParkDao.selectThirdByParkIdPID(park.getId(), HANG_ZHOU_TAG);
            if (Objects.nonNull(thirdInfo)) {
                String params = thirdInfo.getParams();
                String parkingCode = "";
                if (StringUtil.isNotEmpty(params)) {
                    Map map = (Map) JSON.parse(params);
                    // A park code missing from the params map throws here; the catch absorbs it
                    // and the row is not written back.
                    parkingCode = map.get(park.getParkCode()).toString();
                }
                if (StringUtil.isEmpty(parkingCode)) {
                    logger.info("<杭州城市大脑 -先离场后付费> 无法获取到车场对应城市大脑的parkingCode,平台车场编号:{}", park.getParkCode());
                    return;
                }
                PayResultRequest payResultRequest = new PayResultRequest();
                payResultRequest.setPlateNo(orderAfterPay.getPlateNum());
                payResultRequest.setBillID(orderAfterPay.getTradeNo());
                payResultRequest.setParkingCode(parkingCode);
                Map<String, Object> maps = new HashMap<>();
                maps.put("data", payResultRequest);
                String json = JSON.toJSONString(maps);
                String encodedData = RSAUtil.encryptByPrivateKey(json, privatekey);
                String sign = RSAUtil.sign(encodedData, privatekey);
                String response = doRequest(getPayResultUrl, accessID, encodedData, sign);
                logger.info("<杭州城市大脑 -先离场后付费> 请求支付地址：{}，参数{}，返回结果:{}", server + getPayResultUrl, json, response);

                Map map = (Map) JSON.parse(response);
                Integer payStatus = (Integer) map.get("payStatus");
                String resultCode = map.get("resultCode").toString();
                if ("200".equals(resultCode)) {
                    // payStatus is unboxed, so a 200 reply without it throws and the row is not
                    // written back.
                    if (payStatus == 1) {
                        OrderPay orderPay = new OrderPay();
                        orderPay.setTradeNo(orderAfterPay.getTradeNo());
                        ObjectResponse<OrderPay> orderPayResponse = orderPayService.findOne(orderPay);
                        if (ResultTools.isSuccess(orderPayResponse)) {
                            OrderPay storedOrderPay = orderPayResponse.getData();
                            storedOrderPay.setPayStatus(2);
                            ObjectResponse objectResponse = orderPayService.modifyOrderPay(storedOrderPay);
                            if (ResultTools.isSuccess(objectResponse)) {
                                logger.info("<杭州城市大脑 -先离场后付费> 修改交易流水成功，流水号：{}", orderAfterPay.getTradeNo());
                                OrderInfo orderInfo = new OrderInfo();
                                if (StringUtil.isNotEmpty(orderAfterPay.getOrderNum())) {
                                    orderInfo.setOrderNum(orderAfterPay.getOrderNum());
                                }
                                ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
                                //获取订单对象失败
                                if (!ResultTools.isSuccess(byOrderInfo)) {
                                    logger.info("<杭州城市大脑 -先离场后付费> 找不到订单，订单号:{}", orderInfo.getOrderNum());
                                    return;
                                }
                                OrderInfo order = byOrderInfo.getData();
                                order.setNeedPrice("0.00");
                                orderService.updateOrderInfo(order);
                                logger.info("<杭州城市大脑 -先离场后付费> 修改订单待支付金额成功，订单号：{}", orderInfo.getOrderNum());
                                // The order is updated here only after the OrderPay update
                                // succeeded.
                                orderAfterPay.setStatus(1);
                            }
                        } else {
                            logger.info("<杭州城市大脑 -先离场后付费> 找不到交易明细,交易流水号:{}", orderAfterPay.getTradeNo());
                        }
                        // Status 1 is set even when no OrderPay with this tradeNo was found or its
                        // update failed.
                        orderAfterPay.setStatus(1);
                    } else {
                        orderAfterPay.setRequestNum(orderAfterPay.getRequestNum() + 1);
                    }
                }
                orderService.updateAfterPay(orderAfterPay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to server + url with the multipart form fields accessID, sign and cipher. It returns
     * the body as text whatever the HTTP status, and an empty string when the request throws.
     */
    private String doRequest(String url, String sourceId, String cipher, String sign) {
        String result = "";
        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(server + url);
        // 设置请求内容编码
        post.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        StringPart accessIdPart = new StringPart("accessID", sourceId);
        StringPart signPart = new StringPart("sign", sign);
        StringPart cipherPart = new StringPart("cipher", cipher);
        Part[] parts = {accessIdPart, signPart, cipherPart};
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            client.executeMethod(post);
            result = IOUtils.toString(post.getResponseBodyAsStream());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch as well, so the connection is released on both paths.
        post.releaseConnection();
        return result;
    }


    /**
     * 上传对账
     *
     * @param url
     * @param parkCode
     * @param checkDate
     * @param arriveNum
     * @param leaveNum
     * @param photoNum
     * @param payNum
     * @param payTotal
     * @return
     */
    @Override
    public ObjectResponse<UploadCheckRecordResponse> uploadCheckRecord(String url, String parkCode, String checkDate, Integer arriveNum, Integer leaveNum, Integer photoNum, Integer payNum, Integer payTotal) {
        // Sends the per-date counts for one park and stores the returned accountMark and
        // photoMark, then resends what the marks flag. A non-zero or missing photoMark queues
        // photoType (3), since Integer(0).equals(null) is false. A non-zero or missing accountMark
        // queues enterType, exitType and payType (0, 1, 2). For example, photoMark 0 with
        // accountMark 1 gives [0, 1, 2]. An empty reply or any exception returns 404.
        UploadCheckRecordRequest uploadCheckRecordRequest = new UploadCheckRecordRequest();
        uploadCheckRecordRequest.setParkingCode(parkCode);
        uploadCheckRecordRequest.setCheckDate(checkDate);
        uploadCheckRecordRequest.setArriveNum(arriveNum);
        uploadCheckRecordRequest.setLeaveNum(leaveNum);
        uploadCheckRecordRequest.setPhotoNum(photoNum);
        uploadCheckRecordRequest.setPayNum(payNum);
        uploadCheckRecordRequest.setPayTotal(payTotal);
        uploadCheckRecordRequest.setUploadTime(DateTools.getFormat(System.currentTimeMillis()));
        try {
            String result = doEncryption(url + uploadCheckRecordUrl, uploadCheckRecordRequest);

            if (!org.apache.http.util.TextUtils.isEmpty(result)) {
                UploadCheckRecordResponse uploadCheckRecordResponse = DataChangeTools.gson2bean(result, UploadCheckRecordResponse.class);
                SmartCityCheckRecordInfo smartCityCheckRecordInfo = new SmartCityCheckRecordInfo();
                smartCityCheckRecordInfo.setAccountMark(uploadCheckRecordResponse.getAccountMark());
                smartCityCheckRecordInfo.setPhotoMark(uploadCheckRecordResponse.getPhotoMark());
                smartCityCheckRecordInfo.setCheckDate(checkDate);
                smartCityCheckRecordInfo.setParkingCode(parkCode);
                // Tries an insert first; when it reports no row written, the method falls back to
                // an update carrying a fresh updateTime.
                if (smartCityCheckRecordDao.insert(smartCityCheckRecordInfo) <= 0) {
                    smartCityCheckRecordInfo.setUpdateTime(new Date());
                    smartCityCheckRecordDao.update(smartCityCheckRecordInfo);

                }
                LinkedList<Integer> linkedList = new LinkedList<>();
                /**
                 * 如果照片补传失败 则直接补传照片
                 */
                if (!(new Integer(0).equals(uploadCheckRecordResponse.getPhotoMark()))) {
                    linkedList.add(new Integer(3));
                }
                //如果数据补传失败，则重新补传司乘信息
                if (!(new Integer(0).equals(uploadCheckRecordResponse.getAccountMark()))) {
                    linkedList.add(new Integer(0));
                    linkedList.add(new Integer(1));
                    linkedList.add(new Integer(2));
                }
                // The resend runs synchronously before this method returns, so one call can send
                // many records.
                ObjectResponse objectResponse = autoDownUUIDAndReport(checkDate, url, parkCode, linkedList);
                log.info("smartCityCheckRecordInfo > autoDownUUIDAndReport > {}", objectResponse.toString());
                log.info("smartCityCheckRecordInfo > {}", smartCityCheckRecordInfo.toString());
                return ResponseUtils.returnSuccessResponse(uploadCheckRecordResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("404");
    }

    /**
     * Reconciles the date that DateTools.getUpDate derives from the current time, formatted as
     * yyyy-MM-dd.
     */
    @Override
    public ObjectResponse reportCheck() {
        //获取配置的停车场与UUID
        Date date = DateTools.getUpDate(new Date());
        String checkDate = DateTools.getFormat("yyyy-MM-dd", date);
        log.info("checkDate > {}", checkDate);
        return reportCheck(checkDate);
    }

    /**
     * Builds and uploads the counts for each remote parkingCode in the params map. The enter, exit
     * and photo counts are record totals. The pay count covers only records whose actualPay is
     * above 0, and payTotal is their sum: actualPay values 500, 0, null and 300 give payNum 2 and
     * payTotal 800. The ThirdInfo row must exist, or the method throws before any park is handled.
     */
    public ObjectResponse reportCheck(String checkDate) {
        //获取配置的停车场与UUID
        ThirdInfo thirdInfoGuid = new ThirdInfo();
        thirdInfoGuid.setPid(HANG_ZHOU_TAG);
        ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
        String params = thirdInfo.getParams();
        String pushUrl = thirdInfo.getPushUrl();
        Map<String, Object> hashMap = DataChangeTools.json2Map(params);

        for (Object o : hashMap.values()) {
            String parkingCode = String.valueOf(o);

            // One query object is reused. Each selectByUUIDForPart call reads the interfaceType
            // set just before it, so each set must stay directly ahead of its query.
            SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
            smartCityHistoryInfo.setParkingCode(String.valueOf(o));
            log.info("date time >{} - {}", checkDate, DateTools.getParse("yyyy-MM-dd", checkDate));
            smartCityHistoryInfo.setCreateTime(DateTools.getParse("yyyy-MM-dd", checkDate));
            smartCityHistoryInfo.setInterfaceType(photoType);
            List<SmartCityHistoryInfo> smartCityHistoryInfoListForPhoto = smartCityHistoryDao.selectByUUIDForPart(smartCityHistoryInfo);
            smartCityHistoryInfo.setInterfaceType(enterType);
            List<SmartCityHistoryInfo> smartCityHistoryInfoListForEnter = smartCityHistoryDao.selectByUUIDForPart(smartCityHistoryInfo);
            smartCityHistoryInfo.setInterfaceType(exitType);
            List<SmartCityHistoryInfo> smartCityHistoryInfoListForExit = smartCityHistoryDao.selectByUUIDForPart(smartCityHistoryInfo);
            smartCityHistoryInfo.setInterfaceType(payType);
            List<SmartCityHistoryInfo> smartCityHistoryInfoListForPay = smartCityHistoryDao.selectByUUIDForPart(smartCityHistoryInfo);
            int actual = 0;
            int payNum = 0;
            if (null != smartCityHistoryInfoListForPay) {
                for (SmartCityHistoryInfo s : smartCityHistoryInfoListForPay) {
                    if (null != s.getActualPay() && s.getActualPay() > 0) {
                        actual = actual + s.getActualPay();
                        payNum++;
                    }
                }

            }
            // 数据整理完成开始上传对账
            int smartCityHistoryInfoListForEnterSize = null != smartCityHistoryInfoListForEnter ? smartCityHistoryInfoListForEnter.size() : 0;
            int smartCityHistoryInfoListForExitSize = null != smartCityHistoryInfoListForExit ? smartCityHistoryInfoListForExit.size() : 0;
            int smartCityHistoryInfoListForPhotoSize = null != smartCityHistoryInfoListForPhoto ? smartCityHistoryInfoListForPhoto.size() : 0;
            int smartCityHistoryInfoListForPaySize = payNum;
            //上报对账
            uploadCheckRecord(pushUrl, String.valueOf(o), checkDate, smartCityHistoryInfoListForEnterSize, smartCityHistoryInfoListForExitSize, smartCityHistoryInfoListForPhotoSize, smartCityHistoryInfoListForPaySize, actual);
            log.info("testCheck={}==\nsmartCityHistoryInfoListForEnterSize>{}\nsmartCityHistoryInfoListForExitSize>{}\nsmartCityHistoryInfoListForPhotoSize>{}\nsmartCityHistoryInfoListForPaySize>{}\nactual>{}", parkingCode, smartCityHistoryInfoListForEnterSize, smartCityHistoryInfoListForExitSize, smartCityHistoryInfoListForPhotoSize, smartCityHistoryInfoListForPaySize, actual);

        }

        return ResponseUtils.returnSuccessResponse();
    }


    /**
     * Same upload as reportCheck, except that the caller supplies the counts and only pushUrl is
     * read from the ThirdInfo row.
     */
    public ObjectResponse testCheckRecord(String parkCode, String checkDate, Integer arriveNum, Integer leaveNum, Integer photoNum, Integer payNum, Integer payTotal) {
        //获取配置的停车场与UUID
        ThirdInfo thirdInfoGuid = new ThirdInfo();
        thirdInfoGuid.setPid(HANG_ZHOU_TAG);
        ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
        String pushUrl = thirdInfo.getPushUrl();
        return uploadCheckRecord(pushUrl, parkCode, checkDate, arriveNum, leaveNum, photoNum, payNum, payTotal);
    }

    /**
     * @param url
     * @param parkCode
     * @param time
     * @param type     0为司乘数据，3为照片数据，type取值范围为0~3
     * @return
     */
    @Override
    public ObjectResponse<DownUIDResponse> downUID(String url, String parkCode, String time, Integer type) {
        // Asks the remote side which record UIDs it holds for a park, date and type. It returns
        // the parsed DownUIDResponse, or 404 on an empty reply or an exception. A non-200 HTTP
        // status still parses, because doRequestA turns it into a JSON body.
        DownUIDRequest downUIDRequest = new DownUIDRequest();
        downUIDRequest.setParkingCode(parkCode);
        downUIDRequest.setAccountDate(time);
        downUIDRequest.setType(type);
        downUIDRequest.setUploadTime(DateTools.getFormat(System.currentTimeMillis()));
        try {
            String result = doEncryption(url + downUIDUrl, downUIDRequest);

            if (!org.apache.http.util.TextUtils.isEmpty(result)) {
                DownUIDResponse downUIDResponse = DataChangeTools.gson2bean(result, DownUIDResponse.class);
                return ResponseUtils.returnSuccessResponse(downUIDResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("404");
    }

    @Override
    public ObjectResponse<DownUIDResponse> checkDownUID(Integer type, String checkDate, String parkCode) {
        //获取配置的停车场与UUID
        ThirdInfo thirdInfoGuid = new ThirdInfo();
        thirdInfoGuid.setPid(HANG_ZHOU_TAG);
        ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
        String pushUrl = thirdInfo.getPushUrl();
        return downUID(pushUrl, parkCode, checkDate, type);
    }

    @Override
    public ObjectResponse<UploadHeartbeatResponse> uploadHeartbeat(String url, String parkCode, String remark) {
        UploadHeartbeatRequest uploadHeartbeatRequest = new UploadHeartbeatRequest();
        uploadHeartbeatRequest.setParkingCode(parkCode);
        uploadHeartbeatRequest.setRemark(remark);
        uploadHeartbeatRequest.setUploadTime(DateTools.getFormat(System.currentTimeMillis()));
        try {
            String result = doEncryption(url + uploadHeartbeatUrl, uploadHeartbeatRequest);
            if (!org.apache.http.util.TextUtils.isEmpty(result)) {
                UploadHeartbeatResponse uploadHeartbeatResponse = DataChangeTools.gson2bean(result, UploadHeartbeatResponse.class);
                String time = uploadHeartbeatResponse.getSrvTime();
                log.info("uploadHeartbeat: time>{}", time);
                return ResponseUtils.returnSuccessResponse(uploadHeartbeatResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("404");
    }

    @Override
    public ObjectResponse<UploadHeartbeatResponse> uploadHeartbeat() {
        ThirdInfo thirdInfoGuid = new ThirdInfo();
        thirdInfoGuid.setPid(HANG_ZHOU_TAG);
        ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
        String params = thirdInfo.getParams();
        String pushUrl = thirdInfo.getPushUrl();
        Map<String, Object> hashMap = DataChangeTools.json2Map(params);
        for (Object o : hashMap.values()) {
            String parkingCode = String.valueOf(o);
            log.info("uploadHeartbeat===>{}", parkingCode);
            uploadHeartbeat(pushUrl, parkingCode, "");
        }
        return ResponseUtils.returnSuccessResponse();
    }

    @Test
    public void testAuto() {
        String data = "{\n" +
                "\t\"UID\": \"528080816bcf76760172a2844a0c2586,ff8080816bcf76760172a2844a0c0144,0\",\n" +
                "\t\"photoID\": \"898080816bcf76c20172a64af6ad4563,ff8080816bcf76c20172a64af6ad0139,0\",\n" +
                "\t\"billID\": \"ff8080816bcf76c20172fdbc0339016c,788080816bcf76c20172fdbc03394563,0\",\n" +
                "\t\"endID\": \"688080816bcf76c20173e1a6080b3005,ff8080816bcf76c20173e1a6080b01fc,0\",\n" +
                "\t\"arriveID\": \"8680808166e1ff660168ead1f15d2199,ff80808166e1ff660168ead1f15d006b,0\"\n" +
                "}";
        SmartCityHistoryInfo smartCityHistoryInfo = DataChangeTools.gson2bean(data, SmartCityHistoryInfo.class);
        log.info("testAuto==>{}", smartCityHistoryInfo);

    }

    /**
     * Returns the local records for one park, type and date whose uuid does not appear in the JSON
     * form of the remote DownUIDResponse. The match is a substring test over the whole serialized
     * reply, so a uuid counts as present if it occurs inside any field. Nothing is written here.
     */
    public ObjectResponse<List<SmartCityHistoryInfo>> autoCheckDataAndUpdate(String date, Integer interfaceType, String pushUrl, String parkCode) {
        log.info("autoCheckDataAndReport  >  {}", parkCode);
        SmartCityHistoryInfo smartCityHistoryInfoFind = new SmartCityHistoryInfo();
        smartCityHistoryInfoFind.setParkingCode(parkCode);
        smartCityHistoryInfoFind.setInterfaceType(interfaceType);
        smartCityHistoryInfoFind.setCreateTime(DateTools.getParse("yyyy-MM-dd", date));
        ObjectResponse<DownUIDResponse> downUIDResponseObjectResponse = downUID(pushUrl, parkCode, date, interfaceType);
        ResponseUtils.notError(downUIDResponseObjectResponse);
        DownUIDResponse downUIDResponse = downUIDResponseObjectResponse.getData();
        String downUIDString = DataChangeTools.bean2gson(downUIDResponse);
        List<SmartCityHistoryInfo> result = smartCityHistoryDao.selectForStatue(smartCityHistoryInfoFind);
        List<SmartCityHistoryInfo> resultFail = new LinkedList<>();
        for (SmartCityHistoryInfo smartCityHistoryInfo : result) {
            // Each record's uuid must be non-null for contains.
            if (!downUIDString.contains(smartCityHistoryInfo.getUuid())) {
                resultFail.add(smartCityHistoryInfo);
            }
        }
        return ResponseUtils.returnSuccessResponse(resultFail);
    }

    /**
     * Resends each given record. A failure on one is printed and the loop goes on to the next.
     */
    public ObjectResponse autoCheckAgain(String checkDate, Integer interfaceType, String pushUrl, String parkCode, List<SmartCityHistoryInfo> smartCityHistoryInfoList) {

        //补充数据
        for (SmartCityHistoryInfo smart : smartCityHistoryInfoList) {
            log.info("checkFailDataReport==uuid=>{}", smart.getUuid());
            try {
                reportFailData(smart, pushUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Works through the types in list order: for each type it finds the missing records and
     * resends them before moving on.
     */
    public ObjectResponse autoDownUUIDAndReport(String checkDate, String pushUrl, String parkCode, List<Integer> interfaceType) {
        log.info("autoDownUUIDAndReport > {}", interfaceType);
        for (Integer i : interfaceType) {
            autoCheckAgain(checkDate, i, pushUrl, parkCode, (List<SmartCityHistoryInfo>) autoCheckDataAndUpdate(checkDate, i, pushUrl, parkCode).getData());
        }
        return ResponseUtils.returnSuccessResponse();
    }


    /**
     * Returns the records matching success = type, park and date. It then writes checkSuccessFlag
     * (3) through updateSuccessFlag for one hard-coded uuid, reusing the same object, so its
     * parkingCode and createTime go along with the update.
     */
    public ObjectResponse testUploadHeartbeat(String parkCode, Integer type, String checkDate) {
        SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
        smartCityHistoryInfo.setSuccess(type);
        smartCityHistoryInfo.setParkingCode(parkCode);
        smartCityHistoryInfo.setCreateTime(DateTools.getParse("yyyy-MM-dd", checkDate));
        List<SmartCityHistoryInfo> smartCityHistoryInfoList = smartCityHistoryDao.selectForCheckFail(smartCityHistoryInfo);
        smartCityHistoryInfo.setUuid("P1553135088C15531355572640120200823152510418730");
        smartCityHistoryInfo.setSuccess(checkSuccessFlag);
        smartCityHistoryDao.updateSuccessFlag(smartCityHistoryInfo);
        return ResponseUtils.returnSuccessResponse(smartCityHistoryInfoList);

    }

    @Override
    public ObjectResponse<HangZhouResponse> uploadFreeSpace(String url, String parkCode, Long parkId) {
        ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(parkId);
        ResponseUtils.notError(parkSpace);
        ParkFreespace parkFreespace = parkSpace.getData();
        UploadParkingState uploadParkingState = new UploadParkingState();
        uploadParkingState.setParkingCode(parkCode);
        uploadParkingState.setTotalBerthNum(parkFreespace.getTotalNum());
        uploadParkingState.setOpenBerthNum(parkFreespace.getTotalNum());
        uploadParkingState.setFreeBerthNum(parkFreespace.getFreeSpace());
        uploadParkingState.setUploadTime(DateTools.getFormat(new Date()));
        return uploadFreeSpace(url, uploadParkingState);
    }

    /**
     * 上报车位
     *
     * @param uploadParkingState
     * @return
     */
    private ObjectResponse<HangZhouResponse> uploadFreeSpace(String url, UploadParkingState uploadParkingState) {
        // Returns the parsed reply, including the replies doRequestA builds for non-200 statuses;
        // 404 comes only from an empty reply or an exception.
        try {
            String result = doEncryption(url + uploadParkingStateUrl, uploadParkingState);

            if (!org.apache.http.util.TextUtils.isEmpty(result)) {
                HangZhouResponse hangZhouResponse = DataChangeTools.gson2bean(result, HangZhouResponse.class);
                return ResponseUtils.returnSuccessResponse(hangZhouResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("404");
    }

    /**
     * Wraps the object as {"data": o}, encrypts it with the HangZhouConfig key and signs the
     * cipher text. The url must be complete, since doRequestA adds no prefix.
     */
    private String doEncryption(String url, Object o) throws Exception {

        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("data", o);
        String data = JSON.toJSONString(stringObjectMap);
        String encodedData = RSAUtil.encryptByPrivateKey(data, hangZhouConfig.getPrivateKey());
        String sign = RSAUtil.sign(encodedData, hangZhouConfig.getPrivateKey());
        return doRequestA(url, hangZhouConfig.getAccessID(), encodedData, sign);

    }

    /**
     * Unlike doRequest, this checks the HTTP status. 200 returns the body. Any other status
     * returns a JSON HangZhouResponse whose resultCode is that status, so 502 gives resultCode
     * 502. An IOException leaves null, which the callers' TextUtils.isEmpty check treats as empty.
     */
    private String doRequestA(String url, String sourceId, String cipher, String sign) {

        String result = null;

        HttpClient client = new HttpClient();

        PostMethod post = new PostMethod(url);
        // 设置请求内容编码
        post.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        StringPart accessIdPart = new StringPart("accessID", sourceId);
        StringPart signPart = new StringPart("sign", sign);
        StringPart cipherPart = new StringPart("cipher", cipher);
        Part[] parts = {accessIdPart, signPart, cipherPart};
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));

        try {
            int statusCode = client.executeMethod(post);
            if (statusCode == HttpStatus.SC_OK) {
                result = IOUtils.toString(post.getResponseBodyAsStream());
                log.info("服务器返回:{}", result);
            } else {
                HangZhouResponse hangZhouResponse = new HangZhouResponse();
                hangZhouResponse.setMsg("请求失败");
                hangZhouResponse.setResultCode(statusCode);
                result = DataChangeTools.bean2gson(hangZhouResponse);
                log.info("服务器返回 1 :{}", statusCode);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the connection on every path, including an IOException.
            post.releaseConnection();
        }

        return result;
    }

    /**
     * Resends the failed records for one date across all parks. interfaceType 4 leaves the type
     * filter unset, so every type is included; 0 to 3 select a single type. interfaceType is
     * unboxed and must be non-null.
     */
    public ObjectResponse checkFailDataReport(String reportDate, Integer interfaceType) {


        // 获取错误订单
        // 上报异常订单
        SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
        ThirdInfo thirdInfoGuid = new ThirdInfo();
        thirdInfoGuid.setPid(HANG_ZHOU_TAG);
        ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
        String pushUrl = thirdInfo.getPushUrl();
        log.info("pushUrl > {}", pushUrl);
        smartCityHistoryInfo.setCreateTime(DateTools.getParse("yyyy-MM-dd", reportDate));
        if (interfaceType != 4) {
            smartCityHistoryInfo.setInterfaceType(interfaceType);
        }

        smartCityHistoryInfo.setSuccess(upFailFlag);
        List<SmartCityHistoryInfo> smartCityHistoryInfoList = smartCityHistoryDao.selectForStatue(smartCityHistoryInfo);
        //补充数据
        for (SmartCityHistoryInfo smart : smartCityHistoryInfoList) {
            log.info("checkFailDataReport==uuid=>{}", smart.getUuid());
            try {
                reportFailData(smart, pushUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Runs the resend and then the reconciliation upload for the derived date on a thread from
     * Hutool's ThreadUtil executor. It returns success at once, before either step finishes, so
     * failures show only in the logs.
     */
    public ObjectResponse checkFailAndReportData() {

        ThreadUtil.execute(() -> {
            checkFailDataReport();
            reportCheck();
        });

        return ResponseUtils.returnSuccessResponse();
    }


    /**
     * Same background sequence as checkFailAndReportData(), but for the date the caller gives.
     */
    public ObjectResponse checkFailAndReportData(String checkDate) {

        ThreadUtil.execute(() -> {
            checkFailDataReport(checkDate);
            reportCheck(checkDate);
        });

        return ResponseUtils.returnSuccessResponse();
    }

    public ObjectResponse checkFailDataReport() {
        // Uses the same DateTools.getUpDate date as reportCheck().
        Date date = DateTools.getUpDate(new Date());
        String checkDate = DateTools.getFormat("yyyy-MM-dd", date);
        log.info("checkDate > {}", checkDate);
        return checkFailDataReport(checkDate);
    }

    /**
     * Runs the resend once for each remote parkingCode in the params map. The query filter holds
     * only the fail flag and the date.
     */
    public ObjectResponse checkFailDataReport(String checkDate) {
        // 获取错误订单
        // 上报异常订单
        ThirdInfo thirdInfoGuid = new ThirdInfo();
        thirdInfoGuid.setPid(HANG_ZHOU_TAG);
        ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
        String params = thirdInfo.getParams();
        String pushUrl = thirdInfo.getPushUrl();
        Map<String, Object> hashMap = DataChangeTools.json2Map(params);
        for (Object o : hashMap.values()) {
            String parkingCode = String.valueOf(o);
            log.info("checkFailDataReport===>{}", parkingCode);
            SmartCityHistoryInfo smartCityHistoryInfo = new SmartCityHistoryInfo();
            smartCityHistoryInfo.setSuccess(upFailFlag);
            smartCityHistoryInfo.setCreateTime(DateTools.getParse("yyyy-MM-dd", checkDate));
            List<SmartCityHistoryInfo> smartCityHistoryInfoList = smartCityHistoryDao.selectForStatue(smartCityHistoryInfo);
            //补充数据
            for (SmartCityHistoryInfo smart : smartCityHistoryInfoList) {
                try {
                    reportFailData(smart, pushUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ResponseUtils.returnSuccessResponse();
    }


    /**
     * Resends one stored record. interfaceType picks the relative path and the request class its
     * params JSON is read into. Photo records also fetch the image at photoUrl through ossService,
     * compress it, Base64-encode it and send it as an extra file field. Only a reply with
     * resultCode 200 sets success to upSuccessFlag (0); anything else leaves the record for a
     * later retry. A type outside 0 to 3 sends nothing.
     */
    public ObjectResponse reportFailData(SmartCityHistoryInfo smartCityHistoryInfo, String service) throws Exception {
        String params = smartCityHistoryInfo.getParams();
        Object uploadData = null;
        Object photoData = null;
        String pushUrl = "";
        // The switch unboxes getInterfaceType, so a null type throws.
        switch (smartCityHistoryInfo.getInterfaceType()) {
            case enterType:
                pushUrl = uploadCarInDataUrl;
                uploadData = DataChangeTools.gson2bean(params, UploadCarInData.class);
                break;
            case exitType:
                pushUrl = uploadCarOutDataUrl;
                uploadData = DataChangeTools.gson2bean(params, UploadCarOutData.class);

                break;
            case payType:
                pushUrl = uploadPayRecordUrl;
                uploadData = DataChangeTools.gson2bean(params, UploadPayRecord.class);

                break;
            case photoType:
                pushUrl = uploadPhotoUrl;
                photoData = DataChangeTools.gson2bean(params, UploadPhoto.class);
                break;
            default:
                break;
        }

        String result = "";
        // service is the ThirdInfo pushUrl; the relative path chosen above is appended to it.
        pushUrl = String.format("%s%s", service, pushUrl);
        log.info("pushUrl > {}", pushUrl);
        if (null != uploadData) {
            result = doEncryption(pushUrl, uploadData);
        }
        if (null != photoData) {
            InputStream inputStream = null;
            try {
                inputStream = ossService.getOSS2InputStream(smartCityHistoryInfo.getPhotoUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the image cannot be fetched, result stays empty and the record is left
            // unchanged.
            if (null != inputStream) {
                String file = HangZhouHandle.getBase64FromInputStream(HangZhouHandle.compressFile(inputStream));
                result = doEncryptionForPhoto(pushUrl, photoData, file);

            }
        }

        if (!org.apache.http.util.TextUtils.isEmpty(result)) {
            HangZhouResponse hangZhouResponse = DataChangeTools.gson2bean(result, HangZhouResponse.class);
            // Non-200 HTTP statuses arrive here as built replies whose resultCode is that status,
            // so they also leave the flag alone.
            if (hangZhouResponse.getResultCode() == 200) {
                smartCityHistoryInfo.setSuccess(upSuccessFlag);
                smartCityHistoryInfo.setUpdateTime(new Date());
                smartCityHistoryDao.updateSuccessFlag(smartCityHistoryInfo);
            }
        }

        return ResponseUtils.returnSuccessResponse();
    }


    /**
     * Records a completed (payStatus 2) payment under a new trade number from CodeTools and
     * returns that number. The paid price is the request's unpayPrice.
     */
    private String savePayRecord(AutopayRequest autopayRequest, long parkId, OrderInfo order) {
        String tradeNo = CodeTools.GenerateTradeNo();
        OrderPay orderPay = new OrderPay();
        orderPay.setOrderNum(order.getOrderNum());
        orderPay.setPayStatus(2);
        orderPay.setParkId(parkId);
        orderPay.setDiscountPrice(autopayRequest.getDiscountPrice());
        orderPay.setPayChannel(7);
        orderPay.setPayTerminal("杭州城市大脑");
        orderPay.setPayTime(System.currentTimeMillis() / 1000);
        orderPay.setPaidPrice(autopayRequest.getUnpayPrice());
        orderPay.setPayWay(4);
        orderPay.setTotalPrice(autopayRequest.getTotalPrice());
        orderPay.setTradeNo(tradeNo);
        orderPay.setIsSync(0);
        orderPay.setPayAisle(8);

        orderPayService.addOrderPay(orderPay);
        return tradeNo;
    }


    /**
     * Works like doEncryption, but also logs the plain JSON and passes the Base64 image on to
     * doRequestPhoto.
     */
    private String doEncryptionForPhoto(String url, Object o, String file) throws Exception {

        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("data", o);
        String data = JSON.toJSONString(stringObjectMap);
        String encodedData = RSAUtil.encryptByPrivateKey(data, hangZhouConfig.getPrivateKey());
        String sign = RSAUtil.sign(encodedData, hangZhouConfig.getPrivateKey());
        log.info("===加密=url={}\njson={}", url, data);
        return doRequestPhoto(url, hangZhouConfig.getAccessID(), encodedData, sign, file);

    }

    /**
     * Handles the status like doRequestA, with a fourth form field named file. An IOException
     * returns an empty string rather than null.
     */
    private String doRequestPhoto(String url, String sourceId, String cipher, String sign, String file) {

        String result = "";

        HttpClient client = new HttpClient();

        PostMethod post = new PostMethod(url);
        // 设置请求内容编码
        post.getParams().setParameter("http.protocol.content-charset", "UTF-8");

        StringPart accessIdPart = new StringPart("accessID", sourceId);
        StringPart signPart = new StringPart("sign", sign);
        StringPart cipherPart = new StringPart("cipher", cipher);
        StringPart filePart = new StringPart("file", file);
        Part[] parts = {accessIdPart, signPart, cipherPart, filePart};
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            int statusCode = client.executeMethod(post);
            if (statusCode == HttpStatus.SC_OK) {
                result = IOUtils.toString(post.getResponseBodyAsStream());
                log.info("服务器返回:{}", result);
            } else {
                HangZhouResponse hangZhouResponse = new HangZhouResponse();
                hangZhouResponse.setMsg("请求失败");
                hangZhouResponse.setResultCode(statusCode);
                result = DataChangeTools.bean2gson(hangZhouResponse);
                log.info("服务器返回 1 :{}", statusCode);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            post.releaseConnection();
        }
        return result;
    }


}
