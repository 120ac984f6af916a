/*
 * Pushes park occupancy, vehicle entry, vehicle exit and payment events to a third-party endpoint,
 * and uploads the vehicle picture for each entry and exit to object storage. Each push method
 * loads its data through the cloudcenter services and fills a request bean with txntime, seqid and
 * txncode. It then takes the key and the instid, mchntid and psn ids from the ThirdInfo params
 * JSON when present, RSA-encrypts the bean's JSON into the mac and posts "data=" plus the JSON to
 * thirdInfo's pushUrl. Entry and exit then call getOssConf and uploadFile in that order, sharing
 * the static OSS fields. Park, entry and exit pushes report send failures as a fail response;
 * payPush reports success either way.
 */
package com.ellerix.api.service.open.push.impl.handle;

import com.alibaba.fastjson.JSON;
import com.aliyun.oss.OSSClient;
import com.github.pagehelper.util.StringUtil;
import com.ellerix.api.OssService;
import com.ellerix.api.common.anhui.RSAUtils;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.linyi.LinYiOssRequest;
import com.ellerix.api.domain.request.linyi.LinYiParkEnterRequest;
import com.ellerix.api.domain.request.linyi.LinYiParkExitRequest;
import com.ellerix.api.domain.request.linyi.LinYiParkMsgRequest;
import com.ellerix.api.domain.request.linyi.LinYiPayRequest;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkDeviceService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.device.ParkDevice;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LinYiHandle extends PushHandle {
    private static final Logger log = LoggerFactory.getLogger(LinYiHandle.class);

    /**
     * These four OSS settings are static and shared by every call on every thread. Only getOssConf
     * writes them and only uploadFile reads them, so getOssConf runs before each upload, the two
     * together under the class lock.
     */
    private static String bucketName;
    private static String endpoint;
    private static String accessKeyId;
    private static String accessKeySecret;

    @Autowired
    private OrderEnexService orderEnexService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private ParkDeviceService parkDeviceService;
    @Autowired
    private OrderPayService orderPayService;
    @Autowired
    private OssService ossService;

    /**
     * The default key. A push whose params are non-empty uses the key from its params instead.
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLaeYkXQiYgDDEU1qhDoJ4hxeFf5SJS5sgObRoZfsLTo/10ExJzazVGrzIJmiif4tWs0H5YVajWvDlFMKZahBYhqCfpiGyDvzH2kiF14BTfAPSci9QVTuRXA6+izPSFvsJ1stcmuyxjFLyde6AoavczXN50CMv9jVpt17flKRt5QIDAQAB";

    /**
     * Runs the OSS config request and one upload on its own, against a fixed URL and a local file,
     * outside Spring. Because uploadFile is static, it can be called here without a bean.
     */
    public static void main(String[] args) {

        LinYiOssRequest linYiOssRequest = new LinYiOssRequest();
        long currentTime = System.currentTimeMillis();
        linYiOssRequest.setTxntime(secondToDate(currentTime / 1000));
        linYiOssRequest.setTxncode("ossparsync");
        linYiOssRequest.setSeqid(secondToDate(System.currentTimeMillis() / 1000) + new Random().nextInt(9999));

        try {
            String mac = RSAUtils.encryptByPublicKey(DataChangeTools.bean2gson(linYiOssRequest), publicKey);
            linYiOssRequest.setMac(mac);
            String url = "http://203.0.113.10:10178/";
            String param = "data=" + DataChangeTools.bean2gson(linYiOssRequest);
            String responseStr = HttpTools.postJson(url, param);
            log.info("<临沂-车场信息推送服务> serviceUrl[{}]", url);
            Map maps = (Map) JSON.parse(responseStr);
            // Fills the same static OSS fields that getOssConf writes, from the same response
            // keys. The response must carry all four keys, or toString on a missing one throws and
            // the catch below prints it.
            bucketName = maps.get("bucket").toString();
            endpoint = maps.get("domain").toString();
            accessKeyId = maps.get("key").toString();
            accessKeySecret = maps.get("secret").toString();

            uploadFile(new FileInputStream(new File("C:\\Users\\demo\\Desktop\\a2.jpg")), "42322432423.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();
        ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(park.getId());
        ResponseUtils.notError(parkSpace);
        ParkFreespace data = parkSpace.getData();

        LinYiParkMsgRequest linYiParkMsgRequest = new LinYiParkMsgRequest();
        long currentTime = System.currentTimeMillis();
        linYiParkMsgRequest.setTxntime(secondToDate(currentTime / 1000));
        // The seqid is the 14-digit time text followed by Random.nextInt(9999), a value from 0 to
        // 9998 with no zero padding, so seqid is 14 to 18 characters long. It comes from a second
        // clock read, so it can fall one second after txntime.
        linYiParkMsgRequest.setSeqid(secondToDate(System.currentTimeMillis() / 1000) + new Random().nextInt(9999));
        linYiParkMsgRequest.setTxncode("parkinginfo");
        linYiParkMsgRequest.setTotalspacenum(String.valueOf(data.getTotalNum()));
        linYiParkMsgRequest.setBalacespacenum(String.valueOf(data.getFreeSpace()));
        linYiParkMsgRequest.setVersion("1");

        // When params is non-empty it must hold publickey, instid, mchntid and psn. A missing
        // entry makes get return null and toString throw a NullPointerException, which is outside
        // the try.
        String key = publicKey;
        String params = thirdInfo.getParams();
        if (StringUtil.isNotEmpty(params)) {
            Map maps = (Map) JSON.parse(params);
            log.info("获取的第三方配置：{}", DataChangeTools.bean2gson(maps));
            key = maps.get("publickey").toString();
            linYiParkMsgRequest.setInstid(maps.get("instid").toString());
            linYiParkMsgRequest.setMchntid(maps.get("mchntid").toString());
            linYiParkMsgRequest.setPsn(maps.get("psn").toString());
        }
        try {
            // The mac comes from the bean serialized before setMac runs. The bean is then
            // serialized again with the mac in it, and that second JSON is what gets posted.
            String mac = RSAUtils.encryptByPublicKey(DataChangeTools.bean2gson(linYiParkMsgRequest), key);
            linYiParkMsgRequest.setMac(mac);
            String param = "data=" + DataChangeTools.bean2gson(linYiParkMsgRequest);
            // The response is only logged. Its content does not change the result, so any reply
            // that does not throw counts as success.
            String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), param);
            log.info("<临沂-车场信息推送服务> serviceUrl[{}]，参数：{} 返回：{}", thirdInfo.getPushUrl(), param, responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
        }
        return ResultTools.success();
    }

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(1, orderInfoData.getOrderNum(), park.getId());

        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();
        LinYiParkEnterRequest linYiParkEnterRequest = new LinYiParkEnterRequest();
        long currentTime = System.currentTimeMillis();
        linYiParkEnterRequest.setTxntime(secondToDate(currentTime / 1000));
        linYiParkEnterRequest.setSeqid(secondToDate(System.currentTimeMillis() / 1000) + new Random().nextInt(9999));

        linYiParkEnterRequest.setInseqid(orderEnexRecord.getOrderNum());
        // Enter time is passed straight to secondToDate, so the record must store it in seconds
        // since the epoch; a value in milliseconds would be multiplied by 1000 again.
        linYiParkEnterRequest.setIntime(secondToDate(orderEnexRecord.getEnterTime()));
        linYiParkEnterRequest.setTxncode("carin");
        linYiParkEnterRequest.setCarno(orderEnexRecord.getPlateNum());

        String key = publicKey;
        String params = thirdInfo.getParams();
        if (StringUtil.isNotEmpty(params)) {
            Map maps = (Map) JSON.parse(params);
            key = maps.get("publickey").toString();
            linYiParkEnterRequest.setInstid(maps.get("instid").toString());
            linYiParkEnterRequest.setMchntid(maps.get("mchntid").toString());
            linYiParkEnterRequest.setPsn(maps.get("psn").toString());
        }
        // The device id is built from psn, so it has to come after the params block sets psn. Only
        // the first device of a successful lookup is used; deviceid and devicename stay unset when
        // the lookup is not a success.
        ObjectResponse<List<ParkDevice>> deviceByChannel = parkDeviceService.getDeviceByChannel(park.getId(), orderEnexRecord.getChannelId(), 1);
        if (ResultTools.isSuccess(deviceByChannel)) {
            ParkDevice parkDevice = deviceByChannel.getData().get(0);
            linYiParkEnterRequest.setDeviceid(linYiParkEnterRequest.getPsn() + parkDevice.getDeviceNo());
            linYiParkEnterRequest.setDevicename("识别摄像机");
        }
        // The same picName goes into picurl and is the object name in uploadFile, which ties the
        // pushed record to the uploaded picture. It is current milliseconds, a dash, the plate and
        // ".jpg".
        String picName = System.currentTimeMillis() + "-" + orderEnexRecord.getPlateNum() + ".jpg";
        // picture path: [time]|[psn]|01 followed by the picture name
        String url = secondToDate(orderEnexRecord.getEnterTime()) + "|" + linYiParkEnterRequest.getPsn() + "|01" + picName;
        linYiParkEnterRequest.setEventtype("001");
        linYiParkEnterRequest.setPicurl(url);
        try {
            String mac = RSAUtils.encryptByPublicKey(DataChangeTools.bean2gson(linYiParkEnterRequest), key);
            linYiParkEnterRequest.setMac(mac);
            String param = "data=" + DataChangeTools.bean2gson(linYiParkEnterRequest);
            String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), param);
            log.info("<临沂-入场推送服务> serviceUrl[{}]，参数：{} 返回：{}", thirdInfo.getPushUrl(), param, responseStr);

            // Waits three seconds after the push, before the picture is read and uploaded. This
            // holds the calling thread the whole time.
            Thread.sleep(3000);

            InputStream inputStream = ossService.getOSS2InputStream(orderEnexRecord.getImage());
            log.info("<临沂-获取图片流>");
            // The lock covers both the config request and the upload, so all network calls of both
            // steps run while every other entry or exit upload in the process waits.
            synchronized (LinYiHandle.class) {
                getOssConf(thirdInfo);
                uploadFile(inputStream, picName);
            }
            log.info("<临沂-入场图片上传服务> 图片名称：{} ", picName);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
        }


        return ResultTools.success();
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
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(2, orderInfoData.getOrderNum(), park.getId());

        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();
        LinYiParkExitRequest linYiParkExitRequest = new LinYiParkExitRequest();
        long currentTime = System.currentTimeMillis();
        linYiParkExitRequest.setTxntime(secondToDate(currentTime / 1000));
        linYiParkExitRequest.setSeqid(secondToDate(System.currentTimeMillis() / 1000) + new Random().nextInt(9999));
        linYiParkExitRequest.setTxncode("carout");
        linYiParkExitRequest.setInseqid(orderEnexRecord.getOrderNum());
        // Both inseqid and outseqid are set to the record's order number, so the entry and exit of
        // one order carry the same id.
        linYiParkExitRequest.setOutseqid(orderEnexRecord.getOrderNum());
        // Exit time is also read as seconds since the epoch by secondToDate.
        linYiParkExitRequest.setOuttime(secondToDate(orderEnexRecord.getExitTime()));
        linYiParkExitRequest.setCarno(orderEnexRecord.getPlateNum());

        String key = publicKey;
        String params = thirdInfo.getParams();
        if (StringUtil.isNotEmpty(params)) {
            Map maps = (Map) JSON.parse(params);
            key = maps.get("publickey").toString();
            linYiParkExitRequest.setInstid(maps.get("instid").toString());
            linYiParkExitRequest.setMchntid(maps.get("mchntid").toString());
            linYiParkExitRequest.setPsn(maps.get("psn").toString());
        }
        // As in enterPush, this lookup asks for type 1 devices on the exit record's channel, and
        // deviceid is psn plus the first device's number.
        ObjectResponse<List<ParkDevice>> deviceByChannel = parkDeviceService.getDeviceByChannel(park.getId(), orderEnexRecord.getChannelId(), 1);
        if (ResultTools.isSuccess(deviceByChannel)) {
            ParkDevice parkDevice = deviceByChannel.getData().get(0);
            linYiParkExitRequest.setDeviceid(linYiParkExitRequest.getPsn() + parkDevice.getDeviceNo());
            linYiParkExitRequest.setDevicename("识别摄像机");
        }

        String picName = System.currentTimeMillis() + "-" + orderEnexRecord.getPlateNum() + ".jpg";
        // picture path: [time]|[psn]|02 followed by the picture name
        String url = secondToDate(orderEnexRecord.getExitTime()) + "|" + linYiParkExitRequest.getPsn() + "|02" + picName;
        linYiParkExitRequest.setEventtype("001");
        linYiParkExitRequest.setPicurl(url);
        try {
            String mac = RSAUtils.encryptByPublicKey(DataChangeTools.bean2gson(linYiParkExitRequest), key);
            linYiParkExitRequest.setMac(mac);
            String param = "data=" + DataChangeTools.bean2gson(linYiParkExitRequest);
            String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), param);
            log.info("<临沂-出场推送服务> serviceUrl[{}]，参数：{} 返回：{}", thirdInfo.getPushUrl(), param, responseStr);

            InputStream inputStream = ossService.getOSS2InputStream(orderEnexRecord.getImage());
            Thread.sleep(3000);

            log.info("<临沂-获取图片流>");
            synchronized (LinYiHandle.class) {
                getOssConf(thirdInfo);
                uploadFile(inputStream, picName);
            }
            log.info("<临沂-出场图片上传服务> 图片名称：{} ", picName);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
        }


        return ResultTools.success();
    }

    @Override
    public ObjectResponse payPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();
        OrderPay orderPay = new OrderPay();
        orderPay.setId(sendRequest.getServiceId());
        ObjectResponse<OrderPay> orderPayObjectResponse = orderPayService.findOne(orderPay);
        ResponseUtils.notError(orderPayObjectResponse);
        OrderPay data = orderPayObjectResponse.getData();

        LinYiPayRequest linYiPayRequest = new LinYiPayRequest();
        long currentTime = System.currentTimeMillis();
        linYiPayRequest.setTxntime(secondToDate(currentTime / 1000));
        linYiPayRequest.setSeqid(secondToDate(System.currentTimeMillis() / 1000) + new Random().nextInt(9999));
        linYiPayRequest.setTxncode("orderpay");
        linYiPayRequest.setEventtype("001");
        linYiPayRequest.setInseqid(data.getOrderNum());
        // Maps payWay to the third party's payment type codes: 1 to "0001", 2 to "0006", 3 to
        // "0007", 4 to "0002", and any other value to "0008".
        if (data.getPayWay() == 1) {
            linYiPayRequest.setPaytype("0001");
        } else if (data.getPayWay() == 2) {
            linYiPayRequest.setPaytype("0006");
        } else if (data.getPayWay() == 3) {
            linYiPayRequest.setPaytype("0007");
        } else if (data.getPayWay() == 4) {
            linYiPayRequest.setPaytype("0002");
        } else {
            linYiPayRequest.setPaytype("0008");
        }
        linYiPayRequest.setPaychnl("00");
        linYiPayRequest.setPaystatus("0");
        // The amount is converted to hundredths, rounded to the nearest. For example, "5.5"
        // becomes 550 and "0.29" becomes 29.
        double ysamt = Double.valueOf(data.getTotalPrice()) * 100;
        // Math.round on a double returns a long, which is narrowed to int here. Amounts above
        // about 21.4 million units (over Integer.MAX_VALUE hundredths) would wrap.
        linYiPayRequest.setYsamt((int) Math.round(ysamt));
        double shamt = Double.valueOf(data.getPaidPrice()) * 100;
        linYiPayRequest.setShamt((int) Math.round(shamt));
        double favamt = Double.valueOf(data.getDiscountPrice()) * 100;
        linYiPayRequest.setFavamt((int) Math.round(favamt));
        linYiPayRequest.setFreechargetype("0");
        // Pay time goes through secondToDate, so it must be in seconds since the epoch.
        linYiPayRequest.setEndtime(secondToDate(data.getPayTime()));

        String key = publicKey;
        String params = thirdInfo.getParams();
        if (StringUtil.isNotEmpty(params)) {
            Map maps = (Map) JSON.parse(params);
            key = maps.get("publickey").toString();
            linYiPayRequest.setInstid(maps.get("instid").toString());
            linYiPayRequest.setMchntid(maps.get("mchntid").toString());
            linYiPayRequest.setPsn(maps.get("psn").toString());
        }
        try {
            String mac = RSAUtils.encryptByPublicKey(DataChangeTools.bean2gson(linYiPayRequest), key);
            linYiPayRequest.setMac(mac);
            String param = "data=" + DataChangeTools.bean2gson(linYiPayRequest);
            String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), param);
            log.info("<临沂-支付记录推送服务> serviceUrl[{}]，参数：{} 返回：{}", thirdInfo.getPushUrl(), param, responseStr);


        } catch (Exception e) {
            // Encrypt and post failures are only printed. Unlike the other pushes, the method
            // still returns success.
            e.printStackTrace();
        }
        return ResultTools.success();
    }


    /**
     * Opens a new OSS client for each upload from the static endpoint and keys, writes the stream
     * to the static bucket under fileName, then shuts the client down. The caller must have filled
     * the static fields first.
     */
    private static void uploadFile(InputStream inputStream, String fileName) {
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);

        ossClient.putObject(bucketName, fileName, inputStream);

        ossClient.shutdown();
    }

    /**
     * Asks the push URL for storage settings with txncode "ossparsync" and stores the reply's
     * bucket, domain (used as the endpoint), key and secret in the static fields. Unlike the push
     * requests, it sets only mchntid and psn from params, not instid.
     */
    private void getOssConf(ThirdInfo thirdInfo) {
        LinYiOssRequest linYiOssRequest = new LinYiOssRequest();
        long currentTime = System.currentTimeMillis();
        linYiOssRequest.setTxntime(secondToDate(currentTime / 1000));
        linYiOssRequest.setTxncode("ossparsync");
        linYiOssRequest.setSeqid(secondToDate(System.currentTimeMillis() / 1000) + new Random().nextInt(9999));

        String key = publicKey;
        String params = thirdInfo.getParams();
        if (StringUtil.isNotEmpty(params)) {
            Map maps = (Map) JSON.parse(params);
            key = maps.get("publickey").toString();
            linYiOssRequest.setMchntid(maps.get("mchntid").toString());
            linYiOssRequest.setPsn(maps.get("psn").toString());
        }

        try {
            String mac = RSAUtils.encryptByPublicKey(DataChangeTools.bean2gson(linYiOssRequest), key);
            linYiOssRequest.setMac(mac);
            String param = "data=" + DataChangeTools.bean2gson(linYiOssRequest);
            String responseStr = HttpTools.postJson(thirdInfo.getPushUrl(), param);
            log.info("<临沂-获取oss配置服务> serviceUrl[{}]", thirdInfo.getPushUrl());

            // If the request or parsing throws, the catch only prints it. The static fields then
            // keep their earlier values, or stay null on the first call, and uploadFile still runs
            // with them.
            Map maps = (Map) JSON.parse(responseStr);
            bucketName = maps.get("bucket").toString();
            endpoint = maps.get("domain").toString();
            accessKeyId = maps.get("key").toString();
            accessKeySecret = maps.get("secret").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns seconds since the epoch into "yyyyMMddHHmmss" text in the JVM's default time zone. The
     * seconds are multiplied by 1000 first, so a value of 1 formats the instant one second after
     * the epoch.
     */
    private static String secondToDate(long second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * 1000);
        Date date = calendar.getTime();
        //指定日期格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = dateFormat.format(date);
        return dateString;
    }


}
