/*
 * Reports vehicle entries, vehicle exits and free-space counts for a car park to an external
 * parking platform as JSON POST requests. enterPush and exitPush each load the park, the order (by
 * the request's service id and park id) and the matching in/out record from the cloud services.
 * They read the platform park code from the ThirdInfo params JSON, map local codes to the
 * platform's values, post through request and then call freeSpacePush. Each public push catches
 * every exception, logs it and still returns a success response, so callers never see a push
 * failure.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.DESede;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.OssService;
import com.ellerix.api.domain.DanYangThirdInfoParam;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.danyang.EnterRequest;
import com.ellerix.api.domain.request.danyang.ExitRequest;
import com.ellerix.api.domain.request.danyang.FreeSpaceRequest;
import com.ellerix.api.domain.response.danyang.DanYangResponse;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 丹阳智慧停车对接服务
 */
@Service
public class DanYangHandle extends PushHandle {

    private static final Logger log = LoggerFactory.getLogger(DanYangHandle.class);

    @Resource
    private ParkService parkService;
    @Resource
    private OrderService orderService;
    @Resource
    private OrderEnexService orderEnexService;
    @Resource
    private OrderPayService orderPayService;
    @Resource
    private OssService ossService;

    /**
     * The lookups run in a fixed order because each feeds the next: the order number from the
     * order and park.getId() both go into the record lookup. That lookup uses type 1 here and 2 in
     * exitPush. If any lookup or the post throws, the free-space push at the end is skipped, and
     * the caller still gets success.
     */
    @Override
    public ObjectResponse<?> enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        try {
            log.info("丹阳智慧停车: 入场推送开始");
            // 获取车场信息
            ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
            ResponseUtils.notError(parkResponse);
            Park park = parkResponse.getData();
            // 获取订单
            OrderInfo paramOrder = new OrderInfo();
            paramOrder.setId(sendRequest.getServiceId());
            paramOrder.setParkId(sendRequest.getParkId());
            ObjectResponse<OrderInfo> orderInfoResponse = orderService.findByOrderInfo(paramOrder);
            ResponseUtils.notError(orderInfoResponse);
            OrderInfo orderInfo = orderInfoResponse.getData();
            // 获取入场进出场信息
            ObjectResponse<OrderEnexRecord> recordResponse = orderEnexService.getRecord(1, orderInfo.getOrderNum(), park.getId());
            ResponseUtils.notError(recordResponse);
            OrderEnexRecord enex = recordResponse.getData();
            // 获取第三方配置
            DanYangThirdInfoParam danYangThirdInfoParam = JSONObject.parseObject(thirdInfo.getParams(), DanYangThirdInfoParam.class);
            // 上报入场信息
            EnterRequest enterRequest = new EnterRequest();
            enterRequest.setParkCode(danYangThirdInfoParam.getParkCode());
            enterRequest.setPlateNo(enex.getPlateNum());
            enterRequest.setCardNo(enex.getOrderNum());
            enterRequest.setEntryPlace(enex.getEnterNo());
            // The entry time comes from the order rather than the record, and formatTime turns its
            // epoch seconds into text.
            enterRequest.setEntryTime(formatTime(orderInfo.getEnterTime()));
            // The stored image reference is turned into a URL by ossService, so the platform
            // receives a link rather than the raw value.
            enterRequest.setImgName(ossService.getImageUrl(enex.getImage()));
            // The car type and plate colour are remapped to the platform's codes by transCardType
            // and transPlateColor.
            enterRequest.setVplType(transCardType(enex.getCarType()));
            enterRequest.setVplColor(transPlateColor(enex.getPlateColor()));
            request(PATH_REPORT_CAR_ENTER, thirdInfo, park.getParkCode(), enterRequest);
            // 上报车位数
            freeSpacePush(thirdInfo, park);
            log.info("丹阳智慧停车: 入场推送结束");
        } catch (Exception e) {
            log.error("丹阳智慧停车: 入场推送失败", e);
        }
        return ResponseUtils.returnSuccessResponse();
    }

    @Override
    public ObjectResponse<?> exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        try {
            log.info("丹阳智慧停车: 离场推送开始");
            // 获取车场信息
            ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
            ResponseUtils.notError(parkResponse);
            Park park = parkResponse.getData();
            // 获取订单
            OrderInfo paramOrder = new OrderInfo();
            paramOrder.setId(sendRequest.getServiceId());
            paramOrder.setParkId(sendRequest.getParkId());
            ObjectResponse<OrderInfo> orderInfoResponse = orderService.findByOrderInfo(paramOrder);
            ResponseUtils.notError(orderInfoResponse);
            OrderInfo orderInfo = orderInfoResponse.getData();
            // 获取出场场进出场信息
            ObjectResponse<OrderEnexRecord> recordResponse = orderEnexService.getRecord(2, orderInfo.getOrderNum(), park.getId());
            ResponseUtils.notError(recordResponse);
            OrderEnexRecord enex = recordResponse.getData();
            // 获取订单支付信息
            ObjectResponse<List<OrderPay>> orderPayListResponse = orderPayService.selectByOrderNum(orderInfo.getOrderNum());
            // The payment lookup is checked by hand instead of with notError so that code 404 is
            // accepted. A null response, or any code other than 200 or 404, aborts the push.
            if (orderPayListResponse == null) {
                throw new ResponseBodyException("500", CodeConstants.getName("500"));
            }
            if (!"200".equals(orderPayListResponse.getCode()) && !"404".equals(orderPayListResponse.getCode())) {
                throw new ResponseBodyException(orderPayListResponse.getCode(), orderPayListResponse.getMsg());
            }
            // Only the first payment record is used. With no records, orderPay stays null,
            // transPayType returns null, and fastjson's default serialization leaves the field out
            // of the body.
            OrderPay orderPay = CollectionUtils.isEmpty(orderPayListResponse.getData()) ? null : orderPayListResponse.getData().get(0);
            // 获取第三方配置
            DanYangThirdInfoParam danYangThirdInfoParam = JSONObject.parseObject(thirdInfo.getParams(), DanYangThirdInfoParam.class);
            // 上报出场信息
            ExitRequest exitRequest = new ExitRequest();
            exitRequest.setParkCode(danYangThirdInfoParam.getParkCode());
            exitRequest.setPlateNo(enex.getPlateNum());
            exitRequest.setCardNo(enex.getOrderNum());
            exitRequest.setEntryTime(formatTime(orderInfo.getEnterTime()));
            exitRequest.setLeavePlace(enex.getExitNo());
            exitRequest.setLeaveTime(formatTime(orderInfo.getExitTime()));
            // The pre-paid amount, ticket time and free amount are always 0. The paid and discount
            // amounts come from the order through transPrice.
            exitRequest.setPreMoney(0);
            exitRequest.setPayMoney(transPrice(orderInfo.getPaidPrice()));
            exitRequest.setPayType(transPayType(orderPay == null ? null : orderPay.getPayWay()));
            exitRequest.setTicketMoney(transPrice(orderInfo.getDiscountPrice()));
            exitRequest.setTicketTime(0);
            exitRequest.setFreeMoney(0);
            exitRequest.setCarType(transCardType(enex.getCarType()));
            exitRequest.setImgName(ossService.getImageUrl(enex.getImage()));
            request(PATH_REPORT_CAR_EXIT, thirdInfo, park.getParkCode(), exitRequest);
            // 上报车位数
            freeSpacePush(thirdInfo, park);
            log.info("丹阳智慧停车: 离场推送结束");
        } catch (Exception e) {
            log.error("丹阳智慧停车: 离场推送失败", e);
        }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * This method is public and takes a Park that is already loaded, so it can run on its own or
     * after an entry or exit push. The space counts are looked up by park.getId() at call time.
     */
    public ObjectResponse<?> freeSpacePush(ThirdInfo thirdInfo, Park park) {
        try {
            log.info("丹阳智慧停车: 空闲车位推送开始");
            // 获取车场车位
            ObjectResponse<ParkFreespace> parkFreespaceResponse = parkService.getParkSpace(park.getId());
            ResponseUtils.notError(parkFreespaceResponse);
            ParkFreespace parkFreespace = parkFreespaceResponse.getData();
            // 获取第三方配置
            DanYangThirdInfoParam danYangThirdInfoParam = JSONObject.parseObject(thirdInfo.getParams(), DanYangThirdInfoParam.class);
            // 构建入参
            FreeSpaceRequest request = new FreeSpaceRequest();
            request.setParkCode(danYangThirdInfoParam.getParkCode());
            request.setFreeSpaceNum(parkFreespace.getFreeSpace());
            request.setTotalSpaceNum(parkFreespace.getTotalNum());
            request(PATH_REPORT_FREE_SPACE, thirdInfo, park.getParkCode(), request);
            log.info("丹阳智慧停车: 空闲车位推送结束");
        } catch (Exception e) {
            log.error("丹阳智慧停车: 空闲车位推送失败", e);
        }
        return ResponseUtils.returnSuccessResponse();
    }


    /**
     * The input is epoch seconds, so it is multiplied by 1000 to get milliseconds, then formatted
     * in the JVM default time zone. For example, 0 gives 1970-01-01 00:00:00 when that zone is
     * UTC. Null stays null.
     */
    private String formatTime(Long time) {
        if (time == null) return null;
        return DateFormatUtils.format(time * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Only local type 2 maps to platform value 1. Null and every other value map to 2; for
     * example, 2 gives 1 and 5 gives 2.
     */
    private int transCardType(Integer cardType) {
        if (cardType == null) {
            return 2;
        } else if (cardType == 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 车牌颜色
     */
    private String transPlateColor(String plateColor) {
        // A blank colour defaults to blue, "yellow-green" is sent as green, and any other text
        // passes through unchanged.
        String result = null;
        if (StringUtils.isBlank(plateColor)) {
            result = "蓝色";
        } else if ("黄绿".equals(plateColor)) {
            result = "绿色";
        } else {
            result = plateColor;
        }
        return result;
    }

    /**
     * 单位转换，元转分成整数
     */
    private int transPrice(Double price) {
        // Null and zero return 0 early. Otherwise the Double goes through its string form, so 12.5
        // becomes "12.5", then 1250.
        if (price == null || price == 0d) return 0;
        return transPrice(price.toString());
    }

    /**
     * 单位转换，元转分成整数
     */
    private int transPrice(String price) {
        if (StringUtils.isBlank(price)) return 0;
        // intValue drops any fraction left after multiplying: 12.345 becomes 1234.5, then 1234.
        // Results beyond int range keep only the low-order bits.
        return new BigDecimal(price).multiply(HUNDRED).intValue();
    }

    /**
     * 停车费支付方式
     */
    private Integer transPayType(Integer payType) {
        // Local 1 maps to 6, 2 to 2 and 3 to 1. Any other value maps to 6 and null stays null.
        if (payType == null) {
            return null;
        } else if (payType.intValue() == 1) {
            return 6;
        } else if (payType.intValue() == 2) {
            return 2;
        } else if (payType.intValue() == 3) {
            return 1;
        } else {
            return 6;
        }
    }



    /**
     * HUNDRED scales yuan amounts in transPrice. Each PATH constant is appended to ThirdInfo's
     * push URL to form an endpoint address.
     */
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private static final String PATH_REPORT_DEVICE_STATUS = "/PostDeviceState";
    private static final String PATH_REPORT_CAR_ENTER = "/PostCarInInfo";
    private static final String PATH_REPORT_AUTO_PAY = "/PostPayDetail";
    private static final String PATH_REPORT_CAR_EXIT = "/PostCarOutInfo";
    private static final String PATH_REPORT_FREE_SPACE = "/PostFreeParkingSpace";
    private static final String PATH_GET_PAY_QR_CODE = "/GetPayQRCode";
    /**
     * Both timeouts are in milliseconds, as RequestConfig expects: 3 s to connect and 5 s of
     * socket inactivity while reading.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int SOCKET_TIMEOUT = 5000;
    
    /**
     * Serializes param with fastjson and POSTs it as UTF-8 JSON to pushUrl plus path. A non-200
     * status throws with the status code and body. On 200 it returns whatever getSuccessData
     * yields from the parsed DanYangResponse.
     */
    private Object request(String path, ThirdInfo thirdInfo, String parkCode, Object param) throws IOException {
        String url = thirdInfo.getPushUrl() + path;
        List<Header> headers = Arrays.asList(
                new BasicHeader("Content-Type", "application/json;charset=utf-8")
        );
        String body = JSONObject.toJSONString(param);
        log.info("丹阳智慧停车：调用地址:{}, RequestBody:{}", url, body);
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();
        HttpClientBuilder clientBuilder = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig);
        // A new client is built and closed on every call through try-with-resources, so no
        // connection pool is shared between pushes.
        try (CloseableHttpClient client = clientBuilder.build()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeaders(headers.toArray(new Header[0]));
            httpPost.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
            try (CloseableHttpResponse httpResponse = client.execute(httpPost)) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                HttpEntity entity = httpResponse.getEntity();
                // The body is read in full before the status check so that it can be logged and
                // attached to the exception on error.
                String json = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                log.info("丹阳智慧停车：调用[{}]结果: HttpStatus:{}, ResponseBody:{}", url, statusCode, json);
                if (statusCode != HttpStatus.SC_OK) {
                    throw new ResponseBodyException(String.valueOf(statusCode), json);
                } else {
                    // DanYangResponse is parsed as a raw type, so the success data comes back as a
                    // generic fastjson value rather than a typed object.
                    DanYangResponse<Object> result = JSONObject.parseObject(json, DanYangResponse.class);
                    return result.getSuccessData();
                }
            }
        } catch (IOException e) {
            // I/O errors are logged with the URL and rethrown, so the calling push method's catch
            // records the failure too.
            log.error("丹阳智慧停车：调用[{}]出错: {}", url, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Encrypts with triple DES in CBC mode with PKCS5 padding and returns Base64. The IV is
     * today's date as eight yyyyMMdd digits, which is eight bytes, one DESede block. The output
     * therefore changes from day to day, and the other side must use the same date. The key, IV
     * and plaintext are all encoded as GB2312.
     */
    private String encrypt(String key, String str) {
        String billDate = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        DESede des = new DESede(Mode.CBC, Padding.PKCS5Padding, key.getBytes(CHARSET), billDate.getBytes(CHARSET));
        return des.encryptBase64(str.getBytes(CHARSET));
    }



    /**
     * GB2312 is the single charset encrypt uses to turn its key, date IV and plaintext into bytes.
     */
    private static final Charset CHARSET = Charset.forName("GB2312");


}
