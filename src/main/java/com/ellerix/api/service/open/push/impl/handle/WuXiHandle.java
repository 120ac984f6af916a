/*
 * Pushes parking entry and exit records, and periodic free-space heartbeats, from local park and
 * order data to an external parking platform over HTTP. enterPush and exitPush gather the park,
 * order, car details and free space through the cloud services, upload the record's image first,
 * then build one data item and hand it to request. Every request obtains a login token cached
 * under one shared Redis key, AES-CBC encrypts the data items with the key and offset read from
 * the ThirdInfo params JSON, and POSTs JSON whose success data is returned. heartbeat sends one
 * item for each park linked to a pid and collects one result per park.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.symmetric.AES;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.accesscenter.api.ThirdParkService;
import com.ellerix.api.OssService;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.dao.ThirdParkDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.WuXiThirdInfoParam;
import com.ellerix.api.domain.request.wuxi.BaseDataItem;
import com.ellerix.api.domain.request.wuxi.GetTokenRequest;
import com.ellerix.api.domain.request.wuxi.HeartThrobDataItem;
import com.ellerix.api.domain.request.wuxi.InLogDataItem;
import com.ellerix.api.domain.request.wuxi.OutLogDataItem;
import com.ellerix.api.domain.request.wuxi.UploadImgDataItem;
import com.ellerix.api.domain.request.wuxi.WuXiParkHeartbeatParam;
import com.ellerix.api.domain.request.wuxi.WuXiRequest;
import com.ellerix.api.domain.response.wuxi.WuXiResponse;
import com.ellerix.api.service.open.ThirdParkHeartbeatHandle;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderCarInfoService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.OrderCarInfo;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * Spring bean serving two roles: as a PushHandle it sends entry and exit pushes, and as a
 * ThirdParkHeartbeatHandle it sends heartbeats on request.
 */
@Service
public class WuXiHandle extends PushHandle implements ThirdParkHeartbeatHandle {

    private static final Logger log = LoggerFactory.getLogger(WuXiHandle.class);

    @Resource
    private ParkService parkService;

    @Resource
    private OrderService orderService;

    @Resource
    private OrderCarInfoService orderCarInfoService;

    @Resource
    private OrderPayService orderPayService;

    @Resource
    private ThirdInfoDao thirdInfoDao;

    @Resource
    private ThirdParkService thirdParkService;

    @Resource
    private ThirdParkDao thirdParkDao;

    @Resource
    private OssService ossService;

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Upper bound, in raw bytes, on an image read from OSS, checked before Base64 encoding; the
     * encoded text is about a third larger, so 512000 bytes can reach 682,668 characters.
     */
    private static final long MAX_IMG_SIZE = 512000;

    /**
     * One Redis key for the token, not scoped by pid or push URL, so every ThirdInfo handled here
     * reads and refreshes the same cached token.
     */
    private static final String KEY_TOKEN = "push:wuxi:token";

    /**
     * Prefix for every log line and for the messages of exceptions thrown here.
     */
    private static final String THIRD_NAME = "无锡智慧停车";

    /**
     * Any failure in the lookups, the image upload or the POST is caught and logged, and a success
     * response is still returned, so callers cannot tell a failed push from a sent one. The image
     * upload runs before the record POST, so a missing or oversized entry image stops the whole
     * record from being sent.
     */
    @Override
    public ObjectResponse<?> enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        try {
            log.info("{}: 入场推送开始", THIRD_NAME);
            ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
            // notError follows each lookup so that an error response stops the push before its
            // data is read.
            ResponseUtils.notError(parkResponse);
            Park park = parkResponse.getData();

            OrderInfo orderParam = new OrderInfo();
            orderParam.setId(sendRequest.getServiceId());
            orderParam.setParkId(sendRequest.getParkId());
            ObjectResponse<OrderInfo> orderResponse = orderService.findByOrderInfo(orderParam);
            ResponseUtils.notError(orderResponse);
            OrderInfo orderInfo = orderResponse.getData();

            ObjectResponse<OrderCarInfo> carInfoResponse = orderCarInfoService.getCarInfo(orderInfo.getOrderNum(), park.getId());
            ResponseUtils.notError(carInfoResponse);
            OrderCarInfo carInfo = carInfoResponse.getData();

            ObjectResponse<ParkFreespace> spaceResponse = parkService.getParkSpace(park.getId());
            ResponseUtils.notError(spaceResponse);
            ParkFreespace freeSpace = spaceResponse.getData();

            WuXiThirdInfoParam infoParam = JSONObject.parseObject(thirdInfo.getParams(), WuXiThirdInfoParam.class);
            // Looks up, in the parsed params, the platform number for the local park code; the
            // same number goes both into the data item and into the request envelope.
            String platformNo = infoParam.getPlatformNo(park.getParkCode());

            InLogDataItem dataItem = new InLogDataItem();
            dataItem.setLpn(orderInfo.getPlateNum());
            dataItem.setPlateColor(transPlateColor(carInfo.getPlateColor()));
            dataItem.setPlateType(0);
            dataItem.setParkCode(platformNo);
            dataItem.setCarModel(transCardType(orderInfo.getCarType()));
            dataItem.setCarColor(transCarColor(carInfo.getCarColor()));
            dataItem.setEntryCode(carInfo.getEnterNo());
            // Enter time is held in epoch seconds; formatTime turns it into date-time text, or
            // null when absent.
            dataItem.setInTime(formatTime(orderInfo.getEnterTime()));
            dataItem.setInChannel(carInfo.getId().intValue());
            // Runs a separate upload call first; the value stored is the decrypted name returned
            // by the platform, not the OSS path.
            dataItem.setInPicName(uploadImg(thirdInfo, platformNo, carInfo.getEnterImage()));
            dataItem.setRecordId(orderInfo.getOrderNum());
            dataItem.setTollgateID(carInfo.getExitChannelId());
            dataItem.setCameraId(carInfo.getExitChannelId());
            dataItem.setFreeCount(freeSpace.getFreeSpace());
            request(thirdInfo, PATH_IN_LOG, platformNo, dataItem);
            log.info("{}: 入场推送结束", THIRD_NAME);
        } catch (Exception e) {
            log.error("{}: 入场推送失败", THIRD_NAME, e);
        }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Same lookups and error handling as enterPush: failures are logged and a success response is
     * still returned.
     */
    @Override
    public ObjectResponse<?> exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        try {
            log.info("{}: 离场推送开始", THIRD_NAME);
            ObjectResponse<Park> parkResponse = parkService.findByParkId(sendRequest.getParkId());
            ResponseUtils.notError(parkResponse);
            Park park = parkResponse.getData();

            OrderInfo orderParam = new OrderInfo();
            orderParam.setId(sendRequest.getServiceId());
            orderParam.setParkId(sendRequest.getParkId());
            ObjectResponse<OrderInfo> orderResponse = orderService.findByOrderInfo(orderParam);
            ResponseUtils.notError(orderResponse);
            OrderInfo orderInfo = orderResponse.getData();

            ObjectResponse<OrderCarInfo> carInfoResponse = orderCarInfoService.getCarInfo(orderInfo.getOrderNum(), park.getId());
            ResponseUtils.notError(carInfoResponse);
            OrderCarInfo carInfo = carInfoResponse.getData();

            ObjectResponse<ParkFreespace> spaceResponse = parkService.getParkSpace(park.getId());
            ResponseUtils.notError(spaceResponse);
            ParkFreespace freeSpace = spaceResponse.getData();

            WuXiThirdInfoParam infoParam = JSONObject.parseObject(thirdInfo.getParams(), WuXiThirdInfoParam.class);
            String platformNo = infoParam.getPlatformNo(park.getParkCode());

            OutLogDataItem dataItem = new OutLogDataItem();
            dataItem.setLpn(orderInfo.getPlateNum());
            dataItem.setParkCode(platformNo);
            dataItem.setExitCode(carInfo.getExitNo());
            dataItem.setOutTime(formatTime(orderInfo.getExitTime()));
            dataItem.setOutPicName(uploadImg(thirdInfo, platformNo, carInfo.getExitImage()));
            // Prices are sent as whole hundredths, e.g. a total of 12.5 becomes 1250.
            int totalPrice = transPrice(orderInfo.getTotalPrice());
            // A serviceStatus of 4 gives 3 and takes priority over price; otherwise a zero total
            // gives 2, and anything else keeps 1. Example: status 4 with a total of 0 sends 3, not
            // 2.
            int outType = 1;
            if (orderInfo.getServiceStatus() == 4) {
                outType = 3;
            } else if (totalPrice == 0) {
                outType = 2;
            }
            dataItem.setOutType(outType);
            dataItem.setOutChannel(orderInfo.getId().intValue());
            dataItem.setRecordId(orderInfo.getOrderNum());
            dataItem.setShouldPay(totalPrice);
            dataItem.setActualPay(transPrice(orderInfo.getPaidPrice()));
            dataItem.setTollgateID(carInfo.getExitChannelId());
            dataItem.setCameraId(carInfo.getExitChannelId());
            dataItem.setFreeCount(freeSpace.getFreeSpace());
            request(thirdInfo, PATH_OUT_LOG, platformNo, dataItem);
            log.info("{}: 离场推送结束", THIRD_NAME);
        } catch (Exception e) {
            log.error("{}: 离场推送失败", THIRD_NAME, e);
        }
        return ResponseUtils.returnSuccessResponse();
    }

    /**
     * Reads the whole object into memory, rejects it above MAX_IMG_SIZE, and posts it
     * Base64-encoded as a single item rather than a list; the platform answers with ciphertext,
     * decrypted with the same key and offset to give the returned name. Every failure, including
     * the size check, is rethrown inside one exception labelled with THIRD_NAME, with the cause
     * kept.
     */
    private String uploadImg(ThirdInfo thirdInfo, String platformNo, String ossPath) throws Exception {
        log.info("{}: 上传图片[{}]开始", THIRD_NAME, ossPath);
        try (InputStream is = ossService.getOSS2InputStream(ossPath)){
            byte[] bytes = StreamUtils.copyToByteArray(is);
            // The check runs after the full read, so a large object is still downloaded completely
            // before it is rejected.
            if (bytes.length > MAX_IMG_SIZE) {
                throw new Exception("文件[{" + ossPath + "}]过大:" + bytes.length);
            }
            String base64 = Base64.getEncoder().encodeToString(bytes);
            UploadImgDataItem dataItem = new UploadImgDataItem();
            dataItem.setParkId(platformNo);
            dataItem.setBase64(base64);
            String uploadPath = request(thirdInfo, PATH_UPLOAD_IMG, platformNo, dataItem);

            WuXiThirdInfoParam param = JSONObject.parseObject(thirdInfo.getParams(), WuXiThirdInfoParam.class);
            String decode = decrypt(param.getSecretKey(), param.getSecretOffset(), uploadPath);
            log.info("{}: 上传图片成功:[{}], [{}]", THIRD_NAME, uploadPath, decode);
            return decode;
        } catch (Exception e) {
            throw new Exception(THIRD_NAME + ": 上传图片失败", e);
        }
    }

    /**
     * Returns an error response only when the pid setup fails (params, ThirdInfo lookup or an
     * empty park list); a failure for one park is stored in the result map as failure text with
     * the exception message, and the loop moves on. The success payload is a JSON object keyed by
     * park ID string, so a park ID repeated in the list keeps only its last result.
     */
    @Override
    public ObjectResponse<String> heartbeat(String heartbeatParam) {
        try {
            log.info("{}: 发送心跳数据开始", THIRD_NAME);
            WuXiParkHeartbeatParam param = JSONObject.parseObject(heartbeatParam, WuXiParkHeartbeatParam.class);
            ThirdInfo thirdInfoGuid = new ThirdInfo();
            thirdInfoGuid.setPid(param.getPid());
            ThirdInfo thirdInfo = thirdInfoDao.selectById(thirdInfoGuid);
            WuXiThirdInfoParam infoParam = JSONObject.parseObject(thirdInfo.getParams(), WuXiThirdInfoParam.class);

            List<Long> parkIdList = thirdParkDao.selectParkByPid(param.getPid());
            // CollectionUtils.isEmpty also covers a null list; the throw lands in the outer catch
            // and becomes an error response carrying this message.
            if (CollectionUtils.isEmpty(parkIdList)) {
                throw new IllegalArgumentException("根据pid[{" + param.getPid() + "}]找不到对应的车场ID");
            } else {
                Map<String, String> resultMap = new HashMap<>();
                for (Long parkId : parkIdList) {
                    try {
                        ObjectResponse<Park> parkResponse = parkService.findByParkId(parkId);
                        ResponseUtils.notError(parkResponse);
                        Park park = parkResponse.getData();
                        String platformNo = infoParam.getPlatformNo(park.getParkCode());
                        ObjectResponse<ParkFreespace> spaceResponse = parkService.getParkSpace(parkId);
                        ResponseUtils.notError(spaceResponse);
                        ParkFreespace freeSpace = spaceResponse.getData();
                        HeartThrobDataItem dataItem = new HeartThrobDataItem();
                        dataItem.setParkId(platformNo);
                        dataItem.setFreeCount(freeSpace.getFreeSpace());
                        // Unlike the push paths, the heartbeat's response data is decrypted and
                        // kept as the per-park result.
                        String respData = request(thirdInfo, PATH_HEART_THROB, platformNo, dataItem);
                        String decode = decrypt(infoParam.getSecretKey(), infoParam.getSecretOffset(), respData);
                        resultMap.put(parkId.toString(), decode);
                        log.info("{}: 车场[{}][{}]发送心跳数据成功:{}", THIRD_NAME, parkId, park.getParkCode(), decode);
                    } catch (Exception e) {
                        log.info("{}: 车场[{}]发送心跳数据失败", THIRD_NAME, parkId, e);
                        resultMap.put(parkId.toString(), "失败:" + e.getMessage());
                    }
                }
                return ResponseUtils.returnSuccessResponse(JSONObject.toJSONString(resultMap));
            }
        } catch (Exception e) {
            log.error("{}: 发送心跳数据失败", THIRD_NAME, e);
            return ResponseUtils.returnErrorResponse(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
        }
    }

    /**
     * A non-blank cached token is reused without being checked against the platform; otherwise the
     * login body is posted through the URL overload, so it is not encrypted, and the returned
     * token is cached. Any failure, Redis errors included, is rethrown with a fixed message and
     * the cause attached.
     */
    private String getToken(ThirdInfo thirdInfo) throws Exception{
        try {
            log.info("{}: 获取token开始", THIRD_NAME);
            String token = stringRedisTemplate.opsForValue().get(KEY_TOKEN);
            if (StringUtils.isNotBlank(token)) {
                log.info("{}: 获取缓存token成功", THIRD_NAME);
            } else {
                log.info("{}: 缓存token不存在, 重新请求token", THIRD_NAME);
                WuXiThirdInfoParam param = JSONObject.parseObject(thirdInfo.getParams(), WuXiThirdInfoParam.class);
                GetTokenRequest request = new GetTokenRequest();
                request.setUserName(param.getUsername());
                request.setPassWord(param.getPassword());

                token = request(thirdInfo.getPushUrl() + PATH_GET_TOKEN, request);
                // Cache lifetime is the configured millis minus the optional offset: e.g.
                // 7,200,000 with an offset of 300,000 caches for 6,900,000 ms; with no offset the
                // full 7,200,000 is used.
                long expire = param.getTokenExpireOffset() == null ? param.getTokenExpireMillis() : param.getTokenExpireMillis() - param.getTokenExpireOffset();
                stringRedisTemplate.opsForValue().set(KEY_TOKEN, token, expire, TimeUnit.MILLISECONDS);
                log.info("{}: 获取新token成功, token将在[{}]ms后过期", THIRD_NAME, expire);
            }
            return token;
        } catch (Exception e) {
            throw new Exception(THIRD_NAME + ": 无法获取Token", e);
        }
    }

    /**
     * Multiplies seconds by 1000 for the millisecond formatter, e.g. 1,700,000,000 becomes
     * 1,700,000,000,000 ms; the pattern is applied in the JVM's default time zone.
     */
    private String formatTime(Long second) {
        return second == null ? null : DateFormatUtils.format(second * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Only source 2 gets the large-vehicle label; null gets the unknown label, and every other
     * value, 0 included, gets the small-vehicle label.
     */
    private String transCardType(Integer source) {
        if (source == null) {
            return "未知";
        } else if (source == 2) {
            return "大型车";
        } else {
            return "小型车";
        }
    }

    /**
     * Maps a plate colour name to a platform code from 1 to 5 by exact string match; two names
     * share code 5, and null or any other text, such as a name with extra spaces, gives 0.
     */
    private int transPlateColor(String source) {
        int color = 0;
        if ("蓝色".equals(source)) {
            color = 1;
        } else if ("黄色".equals(source)) {
            color = 2;
        } else if ("白色".equals(source)) {
            color = 3;
        } else if ("黑色".equals(source)) {
            color = 4;
        } else if ("绿色".equals(source)) {
            color = 5;
        } else if ("黄绿".equals(source)) {
            color = 5;
        }
        return color;
    }

    /**
     * Exact-match mapping to codes 0 to 7, with grey and silver sharing 1. Unlike transPlateColor,
     * an unmatched or null name yields null rather than a code.
     */
    private Integer transCarColor(String source) {
        Integer color = null;
        if ("白色".equals(source)) {
            color = 0;
        } else if ("灰色".equals(source) || "银色".equals(source)) {
            color = 1;
        } else if ("黄色".equals(source)) {
            color = 2;
        } else if ("粉色".equals(source)) {
            color = 3;
        } else if ("红色".equals(source)) {
            color = 4;
        } else if ("绿色".equals(source)) {
            color = 5;
        } else if ("蓝色".equals(source)) {
            color = 6;
        } else if ("棕色".equals(source)) {
            color = 7;
        }
        return color;
    }

    private int transPrice(Double price) {
        // Null and zero return 0 at once; other values go through Double.toString so BigDecimal
        // sees the shortest decimal text, e.g. 0.1 becomes "0.1" and then 10, rather than the
        // binary fraction's long expansion.
        return price == null || price == 0 ? 0 : transPrice(price.toString());
    }

    private int transPrice(String price) {
        // intValue drops any fraction left after scaling, e.g. "1.005" gives 100.5 and returns
        // 100; a blank string gives 0.
        return StringUtils.isBlank(price) ? 0 : new BigDecimal(price).multiply(HUNDRED).intValue();
    }

    private Integer transPayType(Integer source) {
        if (source == null) {
            return null;
        } else if (source == 1) {
            return 6;
        } else if (source == 2) {
            return 2;
        } else if (source == 3) {
            return 1;
        } else {
            return 6;
        }
    }

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final String PATH_GET_TOKEN = "/bpark-auth/userPark/login";
    private static final String PATH_HEART_THROB = "/parkpot/heartThrob";
    private static final String PATH_TIME_CHECK = "/parkpot/timecheck";
    private static final String PATH_IN_LOG = "/record/inlog";
    private static final String PATH_OUT_LOG = "/record/outlog";
    private static final String PATH_UPLOAD_IMG = "/file/uploadImg";
    /**
     * Connect and socket timeouts in milliseconds, applied to every POST.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int SOCKET_TIMEOUT = 5000;

    /**
     * Fetches a token first, then wraps the item: an image item goes in as itself, any other item
     * as a one-element list. The envelope's data items text is encrypted to hex and written back
     * into the same field, so the POSTed body carries ciphertext; the plain text is logged except
     * for image uploads.
     */
    private String request(ThirdInfo thirdInfo, String path, String platformNo, BaseDataItem data) throws Exception {
        String token = getToken(thirdInfo);
        WuXiThirdInfoParam param = JSONObject.parseObject(thirdInfo.getParams(), WuXiThirdInfoParam.class);
        WuXiRequest request = data instanceof UploadImgDataItem ? new WuXiRequest(platformNo, token, data) : new WuXiRequest(platformNo, token, Arrays.asList(data));
        String encryptData = encrypt(param.getSecretKey(), param.getSecretOffset(), request.getDataItems());
        if (! PATH_UPLOAD_IMG.equals(path)) {
            log.info("{}: DataItem SourceData:{}, EncryptData:{}", THIRD_NAME, request.getDataItems(), encryptData);
        }
        request.setDataItems(encryptData);
        return request(thirdInfo.getPushUrl() + path, request);
    }

    /**
     * Builds a new client for each call and closes it along with the response, so no connection is
     * reused between calls. Only HTTP 200 is parsed, returning the response's success data; any
     * other status throws with the status code and raw body. I/O errors are logged with the URL
     * and rethrown unchanged.
     */
    private String request(String url, Object data) throws IOException {
        String requestBody = JSONObject.toJSONString(data);
        // image bodies are too large and login bodies carry the password
        if (! url.endsWith(PATH_UPLOAD_IMG) && ! url.endsWith(PATH_GET_TOKEN)) {
            log.info("{}：调用地址:{}, RequestBody:{}", THIRD_NAME, url, requestBody);
        }
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
        HttpClientBuilder builder = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig);
        try (CloseableHttpClient httpClient = builder.build()) {
            HttpPost post = new HttpPost(url);
            post.addHeader("Content-Type", "application/json;charset=UTF-8");
            post.setEntity(new StringEntity(requestBody, CHARSET));
            try (CloseableHttpResponse response = httpClient.execute(post)) {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity respEntity = response.getEntity();
                // The body is read before the status check so it can be logged and carried in the
                // exception for a non-200 status.
                String respBody = EntityUtils.toString(respEntity, CHARSET);
                log.info("{}：调用[{}]结果: HttpStatus:{}, ResponseBody:{}", THIRD_NAME, url, statusCode, respBody);
                if (statusCode == HttpStatus.SC_OK) {
                    WuXiResponse resp = JSONObject.parseObject(respBody, WuXiResponse.class);
                    return resp.getSuccessData();
                } else {
                    throw new ResponseBodyException(String.valueOf(statusCode), respBody);
                }
            }
        } catch (IOException e) {
            log.error("{}：调用[{}]出错: {}", THIRD_NAME, url, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * AES in CBC mode, with the key zero-padded by fillKey and the offset's UTF-8 bytes used as
     * the IV, so the offset must encode to 16 bytes. PKCS7Padding comes from the provider
     * registered in the static block, and the result is hex text.
     */
    private String encrypt(String key, String offset, String data) {
        AES aes = new AES(Mode.CBC.name(), "PKCS7Padding", fillKey(key.getBytes(CHARSET)), offset.getBytes(CHARSET));
        return aes.encryptHex(data.getBytes(CHARSET));
    }

    /**
     * Inverse of encrypt with the same key, IV and padding; the platform's text is decoded and the
     * plaintext is read as UTF-8.
     */
    private String decrypt(String key, String offset, String data) {
        AES aes = new AES(Mode.CBC.name(), "PKCS7Padding", fillKey(key.getBytes(CHARSET)), offset.getBytes(CHARSET));
        return aes.decryptStr(data, CHARSET);
    }

    /**
     * Pads the key with zero bytes up to a multiple of 16 bytes.
     */
    private static byte[] fillKey(byte[] key) {
        // Example: a 20-byte key gives groups 2 and a 32-byte array whose last 12 bytes are zero;
        // a 16- or 32-byte key is returned as the same array.
        int base = 16;
        if (key.length % base != 0) {
            int groups = key.length / base + 1;
            byte[] temp = new byte[groups * base];
            Arrays.fill(temp, (byte) 0);
            System.arraycopy(key, 0, temp, 0, key.length);
            key = temp;
        }
        return key;
    }

    static {
        // Registers BouncyCastle once when the class loads, supplying the PKCS7Padding
        // transformation used by encrypt and decrypt; adding a provider already installed changes
        // nothing.
        Security.addProvider(new BouncyCastleProvider());
    }
}
