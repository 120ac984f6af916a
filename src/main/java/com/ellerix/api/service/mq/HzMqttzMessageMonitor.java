/*
 * Receives signed, encrypted MQTT messages about plate signing, fee queries and payment results,
 * writes or updates the matching records through the cloud-center services, and posts an
 * acknowledgement back to the remote server. At startup only the host whose hostname matches the
 * environment's expected name opens the MQTT connection and registers this bean as the processor.
 * process checks the sign with the public key, decrypts the cipher and routes by topic substring
 * to one of three pairs of a handler and a reply; the reply is sent only when the handler returns
 * success. Each reply wraps a request object as {"data": ...}, runs it through RSAUtil with the
 * private key, and posts it through doRequest. A fee query saves an OrderPay whose trade number is
 * sent out as billID, and a later payment result finds that same record by billID.
 */
package com.ellerix.api.service.mq;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.github.pagehelper.util.StringUtil;
import com.ellerix.api.domain.request.hangzhou.DepartureRequest;
import com.ellerix.api.domain.request.hangzhou.PayMes;
import com.ellerix.api.domain.request.hangzhou.PayResulttureRequest;
import com.ellerix.api.domain.request.hangzhou.PlateFee;
import com.ellerix.api.domain.request.hangzhou.PlateSign;
import com.ellerix.api.domain.request.hangzhou.UploadFeeRequest;
import com.ellerix.api.service.mq.hz.MqttConnection;
import com.ellerix.api.service.mq.hz.MqttMessageProcessor;
import com.ellerix.api.service.mq.hz.MqttProcessorFactory;
import com.ellerix.api.common.utils.RSAUtil;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.api.QueryOrderFeeService;
import com.ellerix.cloudcenter.api.request.QueryOrderFeeRequest;
import com.ellerix.cloudcenter.api.response.QueryOrderFeeResponse;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkSignPlate;
import com.ellerix.commonbase.CodeTools;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.IOUtils;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HzMqttzMessageMonitor implements MqttMessageProcessor {
    private static final Logger log = LoggerFactory.getLogger(HzMqttzMessageMonitor.class);

    /**
     * Sent as the accessID multipart field on every reply.
     */
    @Value("${api.afterPay.accessID}")
    private String accessID;
    /**
     * Base URL; doRequest appends one of the three relative paths below to it.
     */
    @Value("${api.afterPay.server}")
    private String server;
    /**
     * Used to encrypt and sign outgoing replies.
     */
    @Value("${api.afterPay.privateKey}")
    private String privatekey;
    /**
     * Used to verify the sign of incoming messages and then decrypt their cipher.
     */
    @Value("${api.afterPay.publicKey}")
    private String publickey;
    /**
     * This and the four MQTT settings below are passed unchanged to
     * MqttConnection.CreateMqttConnection in init.
     */
    @Value("${api.afterPay.mqttserver}")
    private String mqtt_server;
    @Value("${api.afterPay.mqttport}")
    private String mqtt_port;
    @Value("${api.afterPay.mqttusername}")
    private String mqtt_username;
    @Value("${api.afterPay.mqttpassword}")
    private String mqtt_password;
    @Value("${api.afterPay.mqttclientid}")
    private String mqtt_clientid;
    /**
     * Only the value "prod" changes the expected hostname to "master"; every other value expects
     * "test".
     */
    @Value("${api.env}")
    private String env;


    /**
     * Relative paths, each combined with server in doRequest.
     */
    private String confirmDepartureUrl = "/api/v2/cp/confirmDeparturePayInfo"; //签约信息确定

    private String uploadfeeurl="/api/v2/cp/uploadFee"; //缴费信息相应

    private String confirmPayResulturl="/api/v2/cp/confirmPayResult"; //缴费结果相应

    @Autowired
    private ParkService parkService;

    @Autowired
    private QueryOrderFeeService queryOrderFeeService;

    @Autowired
    private OrderPayService orderPayService;

    @Autowired
    private OrderService orderService;

    /**
     * Runs once after injection. If the hostname differs from the expected one, neither the
     * connection nor the registration happens, so this node never receives messages. Example: env
     * "prod" on a host named "master" subscribes; env "prod" on a host named "test" does not; any
     * non-prod env on a host named "test" does.
     */
    @PostConstruct
    public void init(){//初始化
        // getSysName joins output lines without separators, so trim only strips whitespace at the
        // two ends.
        String sysName = getSysName().trim();
        String hostName="test";
        String envName="阿里测试";
        if("prod".equals(env)){
            hostName="master";
            envName="阿里正式";
        }
        log.info("mq订阅服务hostName：{},sysName:{}",hostName,sysName);
        if(hostName.equals(sysName)) {
            log.info("hostName：{}，服务器环境：{},节点{}启动mq消息订阅服务",sysName.trim(),envName,hostName);
            MqttConnection.CreateMqttConnection(mqtt_server, mqtt_port, mqtt_clientid, mqtt_username, mqtt_password);
            MqttProcessorFactory.registerProcessor(this);
        }
    }

    /**
     * Runs the OS hostname command and joins its stdout lines. On IOException it returns whatever
     * was read so far, possibly an empty string, which matches neither expected name.
     */
    private String getSysName() {
        StringBuffer result = new StringBuffer();
        try {
            java.lang.Process process = Runtime.getRuntime().exec("hostname");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line;
            while ((line = input.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            System.err.println("IOException " + e.getMessage());
        }
        return result.toString();
    }

    /**
     * Payloads whose raw text lacks "cipher" are dropped before any parsing. If the sign does not
     * verify, nothing is stored and no reply is sent. Topics are tested with contains in a fixed
     * order, so a topic containing both "fee" and "payResult" takes the fee branch. Any exception
     * is printed and swallowed, and no reply goes out.
     */
    @Override
    public void process(String topic, MqttMessage mqttMessage){
        byte[] payload = mqttMessage.getPayload();
        String content = new String(payload, StandardCharsets.UTF_8);
        log.info("收到mq消息{}",content);
        if (!content.contains("cipher")) {
            log.info("收到mq消息,消息错误");
            return;
        }
        String data = "";
        try {
            JSONObject jo = JSONObject.fromObject(content);
            // optLong yields 0 when requestId is absent, and that 0 is echoed in the reply.
            long requestId = jo.optLong("requestId");
            String sign = jo.optString("sign");
            String cipher = jo.optString("cipher");
            if (RSAUtil.verify(cipher, publickey, sign)) {
                data = RSAUtil.decryptByPublicKey(cipher, publickey);
                log.info("<杭州城市大脑> 处理订阅主题：{}; requestId:{},解密后的数据为：{}", topic, requestId, data);
                if (topic.contains("departurePayInfo")) {
                    // The request id is stored as a string with the sign record.
                    ObjectResponse objectResponse = dataHandle(data, String.valueOf(requestId));//数据入库
                    if(ResultTools.isSuccess(objectResponse)){
                        confirmDeparturePayInfo(data, requestId);//回复
                    }
                }
                else if(topic.contains("fee")){

                    ObjectResponse objectResponse = queryFee(data); //缴费订单处理

                    if(ResultTools.isSuccess(objectResponse)){
                        uploadFee(objectResponse,requestId,data);
                    }

                }
                else if(topic.contains("payResult")){
                    ObjectResponse objectResponse = payResult(data); //缴费结果处理

                    if(ResultTools.isSuccess(objectResponse)){
                        confirmPayResult( data, requestId);
                    }

                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the OrderPay whose tradeNo equals billID; that is the trade number queryFee saved
     * and uploadFee sent out. payStatus "1" sets status 2 and the paid price; any other value sets
     * status 1. Every key read here must be present: a missing one throws, and the "500" error
     * response follows, as it also does when the lookup or the update fails.
     */
    private ObjectResponse payResult(String data) {
        try {
            Map map = (Map) JSON.parse(data);
            String tradeNo = map.get("billID").toString();
            map.get("shouldPay").toString();
            String payStatus = map.get("payStatus").toString();
            String actualPay = map.get("actualPay").toString();
            String dealTime = map.get("dealTime").toString();
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            OrderPay orderPay=new OrderPay();
            orderPay.setTradeNo(tradeNo);
            ObjectResponse<OrderPay> orderPayResponse = orderPayService.findOne(orderPay);
            if(ResultTools.isSuccess(orderPayResponse)){
                OrderPay existingOrderPay = orderPayResponse.getData();
                if("1".equals(payStatus)){
                    existingOrderPay.setPayStatus(2);
                    // actualPay is divided by 100 before storing, e.g. "1250" becomes 12.5 and is
                    // stored as "12.5".
                    double actualpay=Double.valueOf(actualPay)/100.00;
                    existingOrderPay.setPaidPrice(String.valueOf(actualpay));
                }else{
                    existingOrderPay.setPayStatus(1);
                }
                if(StringUtil.isNotEmpty(dealTime)){
                    // Parsed in the JVM default time zone and stored as epoch seconds.
                    Date dealDate = simpleDateFormat.parse(dealTime);
                    existingOrderPay.setPayTime(dealDate.getTime()/1000);
                }
                ObjectResponse objectResponse = orderPayService.modifyOrderPay(existingOrderPay);
                if(ResultTools.isSuccess(objectResponse)){
                    return ResponseUtils.returnSuccessResponse();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("500");
    }

    /**
     * The reply always reports success. All ten keys are read before any branch, so a missing one
     * throws and no reply is sent. The payment details are copied only when payStatus is "1".
     */
    private void confirmPayResult(String data, long requestId) {
        PayResulttureRequest payResulttureRequest=new PayResulttureRequest();
        payResulttureRequest.setRequestId(requestId);
        payResulttureRequest.setSuccess(true);
        try {
            PayMes payMes=new PayMes();
            Map map = (Map) JSON.parse(data);
            String tradeNo = map.get("billID").toString();
            String shouldPay = map.get("shouldPay").toString();
            String plateNo = map.get("plateNo").toString();
            String payStatus = map.get("payStatus").toString();
            String actualPay = map.get("actualPay").toString();
            String dealTime = map.get("dealTime").toString();
            String orderCode = map.get("orderCode").toString();
            String paidType = map.get("paidType").toString();
            String payType = map.get("payType").toString();
            String billTime = map.get("billTime").toString();
            payMes.setBillID(tradeNo);
            payMes.setPlateNo(plateNo);
            payMes.setShouldPay(shouldPay);
            payMes.setPayStatus(payStatus);
            payMes.setBillTime(billTime);
            if("1".equals(payStatus)){
                payMes.setActualPay(actualPay);
                payMes.setDealTime(dealTime);
                payMes.setOrderCode(orderCode);
                payMes.setPaidType(paidType);
                payMes.setPayType(payType);
            }
            payResulttureRequest.setParams(payMes);
            Map<String, Object> maps=new HashMap<>();
            maps.put("data",payResulttureRequest);
            String json = JSON.toJSONString(maps);
            String encodedData = RSAUtil.encryptByPrivateKey(json, privatekey);
            String sign = RSAUtil.sign(encodedData, privatekey);
            doRequest(confirmPayResulturl, accessID, encodedData, sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that the park exists first and returns "404" if not. A trade number is always
     * generated, but a pay record is saved and set as the result's orderNum only when totalAmount
     * is above 0 and the car is found in that park. Otherwise the fee result goes back with its
     * own orderNum. Any exception ends in "500".
     */
    private ObjectResponse<QueryOrderFeeResponse> queryFee(String data) {
        try {
            Map map = (Map) JSON.parse(data);
            String plateNo = map.get("plateNo").toString();
            String parkingCode = map.get("parkingCode").toString();
            ObjectResponse<Park> parkObjectResponse = parkService.findByParkCode(parkingCode);
            if(!ResultTools.isSuccess(parkObjectResponse)){
                log.info("找不到对应的车场，编号：{}",parkingCode);
                return ResponseUtils.returnErrorResponse("404");
            }
            QueryOrderFeeRequest queryOrderFeeRequest=new QueryOrderFeeRequest();
            queryOrderFeeRequest.setParkCode(parkingCode);
            queryOrderFeeRequest.setPlateNum(plateNo);
            ObjectResponse<QueryOrderFeeResponse> objectResponse = queryOrderFeeService.queryOrderFee(queryOrderFeeRequest);
            log.info("返回结果{}", DataChangeTools.bean2gson(objectResponse));
            if(ResultTools.isSuccess(objectResponse)){
                QueryOrderFeeResponse result = objectResponse.getData();
                Double discountPrice = ToolsUtil.parseDouble(result.getDiscountPrice());
                Double unPayPrice = ToolsUtil.parseDouble(result.getUnpayPrice());
                Double totalAmount = ToolsUtil.parseDouble(result.getTotalAmount());
                String tradeNo = CodeTools.GenerateTradeNo();
                if(totalAmount > 0){
                    ObjectResponse<OrderInfo> inPark = orderService.findInPark(plateNo, parkingCode);
                    if(ResultTools.isSuccess(inPark)){
                        OrderInfo orderInfo = inPark.getData();
                        // The result's payTime is passed as lastPayTime, and its queryTime is
                        // passed as the new record's payTime.
                        savePayRecord(tradeNo, orderInfo, unPayPrice, discountPrice, result.getPayTime(), result.getQueryTime());// 保存缴费记录
                        result.setOrderNum(tradeNo);
                    }
                }
                return ResponseUtils.returnSuccessResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("500");
    }

    /**
     * Creates the pay record in status 1; payResult later moves it to 2 or leaves it at 1. The
     * total is unpaid plus discount, e.g. 8.0 and 2.0 give "10.0". payTime is in epoch seconds, so
     * payDate multiplies it by 1000.
     */
    private void savePayRecord(String tradeNo, OrderInfo orderInfo, double unPayPrice, double discountPrice, Long lastPayTime, Long payTime) {
        OrderPay orderPay = new OrderPay();
        orderPay.setParkId(orderInfo.getParkId());
        orderPay.setTradeNo(tradeNo);
        orderPay.setOrderNum(orderInfo.getOrderNum());
        orderPay.setPayStatus(1);
        orderPay.setTotalPrice(String.valueOf(unPayPrice + discountPrice));
        orderPay.setDiscountPrice(String.valueOf(discountPrice));
        orderPay.setPaidPrice(String.valueOf(unPayPrice));
        orderPay.setLastPayTime(lastPayTime);
        orderPay.setPayTime(payTime);
        orderPay.setPayDate(new Date(payTime*1000));
        orderPayService.addOrderPay(orderPay);
    }

    /**
     * The incoming data is parsed before the try, so a malformed body or a missing plateNo,
     * plateColor or parkingCode throws out to process's catch. The reply always reports success
     * and payStatus 0. Its billID is the orderNum that queryFee may have replaced with the new
     * trade number.
     */
    private void uploadFee(ObjectResponse<QueryOrderFeeResponse> objectResponse,Long requestId,String data) {
        UploadFeeRequest uploadFeeRequest = new UploadFeeRequest();
        uploadFeeRequest.setRequestId(requestId);
        uploadFeeRequest.setSuccess(true);
        Map map = (Map) JSON.parse(data);
        map.get("plateNo").toString();
        String plateColor = map.get("plateColor").toString();
        String parkingCode = map.get("parkingCode").toString();
        try {
            QueryOrderFeeResponse response = objectResponse.getData();
            PlateFee plateFee = new PlateFee();
            Long enterTime = response.getEnterTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if(Objects.nonNull(enterTime)){
                // enterTime is in epoch seconds; format reads milliseconds.
                String timeText = format.format(enterTime * 1000);
                plateFee.setArriveTime(timeText);
            }
            Long payTime = response.getPayTime();
            if(Objects.nonNull(payTime)){
                // Like enterTime, payTime is in seconds. Both are formatted in the default time
                // zone.
                plateFee.setBillTime(format.format(payTime * 1000));//缴费时间
            }
            plateFee.setBillID(response.getOrderNum());
            plateFee.setParkingCode(parkingCode);
            // plateColor must be an integer string; anything else throws and no reply is sent.
            plateFee.setPlateColor(Integer.valueOf(plateColor));
            plateFee.setEndTime(format.format(new Date()));//结算时间
            plateFee.setShouldPay(Double.valueOf(response.getUnpayPrice()));
            //uid：车场编号+时间
            SimpleDateFormat uidFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String uuid = parkingCode + uidFormat.format(new Date());
            plateFee.setUid(uuid);
            plateFee.setPayStatus(0);
            uploadFeeRequest.setParams(plateFee);
            Map<String, Object> maps=new HashMap<>();
            maps.put("data",uploadFeeRequest);
            String json = JSON.toJSONString(maps);
            String encodedData = RSAUtil.encryptByPrivateKey(json, privatekey);
            String sign = RSAUtil.sign(encodedData, privatekey);
            doRequest(uploadfeeurl, accessID, encodedData, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All five keys must be present, because toString is called on each; a missing key throws and
     * returns "500". Empty values are left unset. Values sent as JSON numbers or as numeric
     * strings both pass through toString and Integer.valueOf, but non-numeric text throws.
     */
    private ObjectResponse dataHandle(String data,String requestId) {
        try {
            Map map = (Map) JSON.parse(data);
            String plateNo = map.get("plateNo").toString();
            String parkingCode = map.get("parkingCode").toString();
            String noSense = map.get("noSense").toString();
            String moneyLimit = map.get("moneyLimit").toString();
            String departurePay = map.get("departurePay").toString();
            ParkSignPlate parkSignPlate=new ParkSignPlate();
            parkSignPlate.setPlateNum(plateNo);
            parkSignPlate.setParkCode(parkingCode);
            if(StringUtil.isNotEmpty(noSense)){
                parkSignPlate.setNoSense(Integer.valueOf(noSense));
            }
            if(StringUtil.isNotEmpty(moneyLimit)){
                parkSignPlate.setMoneyLimit(Integer.valueOf(moneyLimit));
            }
            if(StringUtil.isNotEmpty(departurePay)){
                parkSignPlate.setDeparturePay(Integer.valueOf(departurePay));
            }
            parkSignPlate.setRequestId(requestId);
            ObjectResponse objectResponse = parkService.addPlateSign(parkSignPlate);
            if(ResultTools.isSuccess(objectResponse)){
                log.info("收到签约信息：{},入库成功", DataChangeTools.bean2gson(parkSignPlate));
                return ResponseUtils.returnSuccessResponse();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseUtils.returnErrorResponse("500");
    }

    /**
     * Unlike dataHandle, the numeric fields here are cast straight to Integer. A value sent as a
     * JSON string, or one too large for an Integer, throws ClassCastException, and no reply is
     * sent. Absent numeric keys are simply left unset on the PlateSign.
     */
    private void confirmDeparturePayInfo(String data, long requestId) {
        DepartureRequest departureRequest=new DepartureRequest();
        departureRequest.setRequestId(requestId);
        departureRequest.setSuccess(true);
        try {
            PlateSign plateSign=new PlateSign();
            Map map = (Map) JSON.parse(data);
            String plateNo = map.get("plateNo").toString();
            Integer plateColor = (Integer)map.get("plateColor");
            String parkingCode = map.get("parkingCode").toString();
            Integer noSense = (Integer) map.get("noSense");
            Integer moneyLimit = (Integer) map.get("moneyLimit");
            Integer departurePay = (Integer) map.get("departurePay");
            plateSign.setPlateNo(plateNo);
            if(Objects.nonNull(plateColor)){
                plateSign.setPlateColor(plateColor);
            }

            plateSign.setParkingCode(parkingCode);
            if(Objects.nonNull(noSense)){
                plateSign.setNoSense(noSense);
            }
            if(Objects.nonNull(moneyLimit)){
                plateSign.setMoneyLimit(moneyLimit);
            }
            if(Objects.nonNull(departurePay)){
                plateSign.setDeparturePay(departurePay);
            }
            departureRequest.setParams(plateSign);
            Map<String, Object> maps=new HashMap<>();
            maps.put("data",departureRequest);
            String json = JSON.toJSONString(maps);
            String encodedData = RSAUtil.encryptByPrivateKey(json, privatekey);
            String sign = RSAUtil.sign(encodedData, privatekey);
            doRequest(confirmDepartureUrl, accessID, encodedData, sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts accessID, sign and cipher as multipart string parts with a UTF-8 content charset. It
     * returns the resultCode from the JSON response, or 0 when the call, the parse or the
     * resultCode lookup fails.
     */
    private Integer doRequest(String url,String sourceId,String cipher,String sign) {//请求
        Integer resultCode = 0;
        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod(server + url);
        post.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        Part[] parts = { new StringPart("accessID", sourceId), new StringPart("sign", sign), new StringPart("cipher", cipher)};
        log.info("<杭州城市大脑> 请求地址：{}，参数", server + url, post.getParams());
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            client.executeMethod(post);
            String responseBody = IOUtils.toString(post.getResponseBodyAsStream());
            log.info("<杭州城市大脑 签约信息确认> 服务器返回:{}", responseBody);
            Map map = (Map) com.alibaba.fastjson.JSON.parse(responseBody);
            resultCode = Integer.valueOf(map.get("resultCode").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both the success path and the catch, so the connection is released either
        // way.
        post.releaseConnection();
        return resultCode;
    }

}
