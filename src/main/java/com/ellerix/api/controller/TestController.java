/*
 * Exposes Spring MVC endpoints that each fill a request with fixed sample values, pass it to one
 * injected service, and return that service's reply or a status string. Most endpoints build IoT
 * payloads (robot hints, pay display, remote switch, channel rules, entry and exit sync, LED and
 * sound config) and invoke a named service on a device through AliyunDeviceServiceImpl. Others
 * drive the invoice handlers, park lookups, Redis, OSS file access and the HangZhouService
 * reporting calls. The /temp enter and exit endpoints wrap a bizContent JSON string in an envelope
 * of parkCode, serviceName and timestamp, and POST it to the data center report URL.
 * /mock/notifyPay chains two calls: the fee query's result fills the pay notification.
 */
package com.ellerix.api.controller;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.AliLinkVisualService;
import com.ellerix.api.HangZhouService;
import com.ellerix.api.InvoiceApi;
import com.ellerix.api.OssService;
import com.ellerix.api.common.linkvisual.StopLivingRequest;
import com.ellerix.api.common.linkvisual.TriggerPicCaptureRequest;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.InvoiceBlue;
import com.ellerix.api.domain.request.invoice.AuthorizeRequest;
import com.ellerix.api.domain.request.invoice.BlueInvoiceRequest;
import com.ellerix.api.domain.request.invoice.SearchMerchantRequest;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.camera.IotDownCarEnterRequest;
import com.ellerix.api.domain.request.open.NotifyPayRequest;
import com.ellerix.api.domain.request.open.QueryFeeRequest;
import com.ellerix.api.domain.response.iot.IotServerResponse;
import com.ellerix.api.domain.response.open.QueryFeeResponse;
import com.ellerix.api.request.iot.camera.IotChannelRulesRequest;
import com.ellerix.api.request.iot.camera.IotEnterSyncRequest;
import com.ellerix.api.request.iot.camera.IotExitSyncRequest;
import com.ellerix.api.request.iot.camera.IotHintRequest;
import com.ellerix.api.request.iot.camera.IotRemoteSwitchRequest;
import com.ellerix.api.request.iot.robot.IotRoboShowPayRequest;
import com.ellerix.api.request.iot.robot.IotRobotBaseRequest;
import com.ellerix.api.request.iot.robot.IotRobotHintRequest;
import com.ellerix.api.response.IotChannelRulesResponse;
import com.ellerix.api.response.IotRemoteSwitchResponse;
import com.ellerix.api.response.ThirdParkInfoResponse;
import com.ellerix.api.service.handle.invoice.AliInvoiceHandle;
import com.ellerix.api.service.handle.invoice.BaiWangHandle;
import com.ellerix.api.service.iot.device.impl.AliyunDeviceServiceImpl;
import com.ellerix.api.service.open.pull.impl.NotifyPayServiceImpl;
import com.ellerix.api.service.open.pull.impl.QueryFeeServiceImpl;
import com.ellerix.api.service.open.push.impl.handle.SuZhouCityHandle;
import com.ellerix.cloudcenter.api.OrderPayService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.JsonTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.UUIDTools;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.domain.response.PageQuery;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.OrderEnterService;
import com.ellerix.datacenter.api.request.OrderEnterRequest;
import com.ellerix.datacenter.api.request.SendRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.TextUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TestController {

    /**
     * Used only by /order/enter to forward the rebuilt reservation request.
     */
    @Autowired
    private OrderEnterService orderEnterService;

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Used only by /redis to write one prefixed key and list keys by that prefix.
     */
    @Autowired
    private RedisUtils redisUtils;
    @Autowired
    private ParkService parkService;
    /**
     * Backs every endpoint under /iot. invokeThingService2Tcb takes its arguments as a Map, while
     * invokeThingService is given either a request object or that object's JSON string.
     */
    @Autowired
    private AliyunDeviceServiceImpl aliyunDeviceService;
    /**
     * Target of the three /ali/invoice endpoints: blue invoice, merchant search and authorize.
     */
    @Autowired
    private AliInvoiceHandle aliInvoiceHandle;
    /**
     * Backs every /smartCity endpoint; each of them returns the result's toString().
     */
    @Autowired
    private HangZhouService hangZhouService;
    /**
     * Read only by /validate.
     */
    @Autowired
    private ThirdInfoDao thirdInfoDao;
    @Autowired
    private AliLinkVisualService aliLinkVisualService;
    /**
     * Used by /suzhoupark to push data for one park.
     */
    @Autowired
    SuZhouCityHandle suZhouCityHandle;
    /**
     * Used by exit2 to find the vehicle's in-park order before an exit is reported.
     */
    @Autowired
    private OrderService orderService;
    /**
     * Used by exit2 to look up the payment records attached to the in-park order.
     */
    @Autowired
    private OrderPayService orderPayService;
    /**
     * Second step of /mock/notifyPay, called with the NotifyPayRequest built from the fee query.
     */
    @Autowired
    private NotifyPayServiceImpl notifyPayService;
    /**
     * First step of /mock/notifyPay; its QueryFeeResponse supplies the order number, trade number
     * and prices.
     */
    @Autowired
    private QueryFeeServiceImpl queryFeeService;

    /**
     * Serves /getOssPath, which reads a file, and /getOssImgPath, which resolves an image URL.
     */
    @Autowired
    OssService ossService;

    /**
     * Used only by /bw/getToken.
     */
    @Autowired
    BaiWangHandle baiWangHandle;

    /**
     * Used by /bw/invoice, which goes through this API instead of calling an invoice handler
     * directly.
     */
    @Autowired
    private InvoiceApi invoiceApi;

    /**
     * 数据中心的上报地址
     */
    @Value("${api.datacenter.report-url}")
    private String reportUrl;


    /**
     * Looks up third-party park info for the fixed pid "666" and returns the list serialized by
     * JsonTools.
     */
    @RequestMapping("/validate")
    public String validate() {
        List<ThirdParkInfoResponse> thirdParkInfoResponses = thirdInfoDao.selectByPid("666");
        return JsonTools.toString(thirdParkInfoResponses);
    }

    /**
     * Sends a "hint" service call to a robot device. The IotRobotBaseRequest assembled first is
     * not what the device receives: the call passes the literal JSON in args, parsed into a Map.
     */
    @RequestMapping("/iot/robot/hint")
    public Object hint() {
        IotRobotBaseRequest iotRobotBaseRequest = new IotRobotBaseRequest();
        iotRobotBaseRequest.setMessageId(UUID.randomUUID().toString());
        iotRobotBaseRequest.setToken(UUIDTools.getUuid());

        IotRobotHintRequest iotRobotHintRequest = new IotRobotHintRequest();
        iotRobotHintRequest.setPlateNum("京A123456");
        iotRobotHintRequest.setSay("一路顺风");
        iotRobotHintRequest.setShow("一路顺风");

        iotRobotBaseRequest.setBizContent(iotRobotHintRequest);

        // The literal has the same shape as the request object: messageId, token, and a bizContent
        // holding plateNum, say and show.
        String args = "{\"messageId\":\"9d40fd5c10da4d319a0d108755f4b4ac\",\"token\":\"your-token\",\"bizContent\":{\"plateNum\":\"京A00000\",\"say\":\"请等待人工确认\",\"show\":\"京A00000/无入场信息 请呼叫管理员 /一车一杆/减速慢行\"}}";
        // Hutool's JSONUtil.toBean turns the JSON into a Map, which is the argument form
        // invokeThingService2Tcb takes, together with product key, device name and service
        // identifier.
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService2Tcb("your-product-key", "32AEC7276A6CD0C8", "hint", JSONUtil.toBean(args, Map.class));
        return iotServerResponse;
    }

    /**
     * Sends "show_pay_info" to the same robot device. Unlike hint, the assembled request itself is
     * used: it is serialized and then parsed back into a Map.
     */
    @RequestMapping("/iot/robot/show")
    public Object show() {
        IotRobotBaseRequest iotRobotBaseRequest = new IotRobotBaseRequest();
        iotRobotBaseRequest.setMessageId(UUID.randomUUID().toString());
        iotRobotBaseRequest.setToken(UUIDTools.getUuid());

        IotRoboShowPayRequest iotRoboShowPayRequest = new IotRoboShowPayRequest();
        iotRoboShowPayRequest.setNoticeMsg("hahahah");
        iotRoboShowPayRequest.setOrderNum("hahahaah");
        iotRoboShowPayRequest.setQrCodeUrl("baidu.com");
        iotRoboShowPayRequest.setShow("抢红包");

        iotRobotBaseRequest.setBizContent(iotRoboShowPayRequest);

        // After this round trip the Map holds messageId, token, and bizContent as a nested JSON
        // object with noticeMsg, orderNum, qrCodeUrl and show.
        String args = JSONUtil.toJsonStr(iotRobotBaseRequest);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService2Tcb("your-product-key", "32AEC7276A6CD0C8", "show_pay_info", JSONUtil.toBean(args, Map.class));
        return iotServerResponse;
    }

    /**
     * Registers device name test10001 under the placeholder product key and returns the gateway
     * reply unchanged.
     */
    @RequestMapping("/iot/create")
    public Object createDevice() {
        IotServerResponse device = aliyunDeviceService.createDevice("your-product-key", "test10001");
        return device;
    }

    /**
     * Requests a blue invoice for park 155 and one trade number, amount 0.01, for a buyer with
     * title type 2. The handler's outcome is not inspected: the reply is "ok" unless blueInvoice
     * throws.
     */
    @RequestMapping("/ali/invoice")
    public Object invoice() {
        BlueInvoiceRequest blueInvoiceRequest = new BlueInvoiceRequest();
        blueInvoiceRequest.setParkId(155L);
        blueInvoiceRequest.setTradeNos("T18122118301842419081");
        blueInvoiceRequest.setBuyerEmail("buyer@mail.example");
        blueInvoiceRequest.setBuyerTaxcode("000000000000000000");
        blueInvoiceRequest.setBuyerTitle("Example Trading Co.");
        blueInvoiceRequest.setBuyerTitleType(2);
        blueInvoiceRequest.setProductName("停车费");
        blueInvoiceRequest.setAmount("0.01");
        aliInvoiceHandle.blueInvoice(blueInvoiceRequest, null);
        return "ok";
    }

    /**
     * Merchant search by a partial buyer title; the handler's ObjectResponse is returned as is.
     */
    @RequestMapping("/ali/invoice/s")
    public Object invoiceS() {
        SearchMerchantRequest searchMerchantRequest = new SearchMerchantRequest();
        searchMerchantRequest.setBuyerTitle("北京");
        ObjectResponse response = aliInvoiceHandle.searchMerchant(searchMerchantRequest);
        return response;
    }

    /**
     * Calls authorize with source "web" and an InvoiceBlue that carries only orderId and
     * taxpayerNum. Like /ali/invoice, it answers "ok" unless the handler throws.
     */
    @RequestMapping("/ali/invoice/auth")
    public Object invoiceAuth() {
        AuthorizeRequest request = new AuthorizeRequest();
        request.setSource("web");
        InvoiceBlue invoiceBlue = new InvoiceBlue();
        invoiceBlue.setOrderId("BZPTM2OIHOoOLiRNoa2f");
        invoiceBlue.setTaxpayerNum("000000000000000000");
        aliInvoiceHandle.authorize(request, invoiceBlue);
        return "ok";
    }

    /**
     * Sends a hint with showType 1 to device lv_test. The show text uses slash-separated segments,
     * like the robot hint payloads above.
     */
    @RequestMapping("/iot/hint")
    public Object iot4() {
        IotHintRequest iotHintRequest = new IotHintRequest();
        iotHintRequest.setMessageId(UUID.randomUUID().toString());
        iotHintRequest.setShowType(1);
        iotHintRequest.setShow("京B12345/一路平安 停车03小时10分钟 /一车一杆/减速慢行");
        iotHintRequest.setSay("一路平安");
        iotHintRequest.setPlateNum("京B12345");
        JSONUtil.toJsonStr(iotHintRequest);
        // Here the request object itself is passed, not its JSON string, and the first argument is
        // an empty string.
        IotServerResponse<IotRemoteSwitchResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", "lv_test", "hint", iotHintRequest);
        System.out.println(iotServerResponse);
        return iotServerResponse;
    }

    @RequestMapping("/iot/lv")
    public Object iotLV() {
        // Sets a property on lv_test with an empty string as the third argument and 4 as the
        // value. The Boolean result is the whole reply.
        Boolean success = aliyunDeviceService.setDeviceProperty("", "lv_test", "", 4);
        return success;
    }


    /**
     * Invokes StopPushStreaming on lv_test with streamType 0.
     */
    @RequestMapping("/iot/stop")
    public Object iotLVstop() {
        StopLivingRequest stopLivingRequest = new StopLivingRequest();
        stopLivingRequest.setStreamType(0);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService("", "lv_test", "StopPushStreaming", stopLivingRequest);
        return iotServerResponse;
    }

    /**
     * Invokes TriggerPicCapture on lv_test, giving the device an upload URL in the request.
     */
    @RequestMapping("/iot/trigger")
    public Object iotLVtrigger() {
        TriggerPicCaptureRequest triggerPicCaptureRequest = new TriggerPicCaptureRequest();
        triggerPicCaptureRequest.setUploadUrl("http://chuantu.xyz/t6/725/");
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService("", "lv_test", "TriggerPicCapture", triggerPicCaptureRequest);
        return iotServerResponse;
    }

    /**
     * Sends remote_switch with switchType 1 to the device named by deviceNo, which defaults to
     * lv_test. messageId and sequenceId are separate random UUIDs. cloudTime is the current epoch
     * milliseconds as text, e.g. 1234567890123 becomes "1234567890123".
     */
    @RequestMapping("/iot/open")
    public Object iot(@RequestParam(defaultValue = "lv_test") String deviceNo) {
        IotRemoteSwitchRequest iotRemoteSwitchRequest = new IotRemoteSwitchRequest();
        iotRemoteSwitchRequest.setMessageId(UUID.randomUUID().toString());
        iotRemoteSwitchRequest.setCloudTime(System.currentTimeMillis() + "");
        iotRemoteSwitchRequest.setSequenceId(UUID.randomUUID().toString());
        iotRemoteSwitchRequest.setSwitchType(1);
        IotServerResponse<IotRemoteSwitchResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", deviceNo, "remote_switch", iotRemoteSwitchRequest);
        System.out.println(iotServerResponse);

        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();

        logger.info("耗时{}", end - start);

        return iotServerResponse;
    }

    /**
     * Pushes channel_rules to device sz_test. The request is serialized to a JSON String first, so
     * invokeThingService receives text here, not an object.
     */
    @RequestMapping("/iot/rules")
    public Object iot2() {
        IotChannelRulesRequest channelRulesRequest = new IotChannelRulesRequest();
        channelRulesRequest.setMessageId(UUID.randomUUID().toString());
        channelRulesRequest.setCacheExpires(100);
        channelRulesRequest.setFreetime(10);
        channelRulesRequest.setIsAllowNocardrun(1);
        channelRulesRequest.setIsAllowYellowcarrun(1);
        channelRulesRequest.setIsfreeAfterpay(2);
        channelRulesRequest.setIsfreeSpecialcar(1);
        channelRulesRequest.setIssupAbmanage(1);
        channelRulesRequest.setIssupTempcar(1);
        channelRulesRequest.setIsupimage(1);
        channelRulesRequest.setVagueInfo(1);
        String args = JSONUtil.toJsonStr(channelRulesRequest);
        // The reply is typed as IotChannelRulesResponse. The payload holds mostly 1 flags,
        // isfreeAfterpay 2, cacheExpires 100 and freetime 10.
        IotServerResponse<IotChannelRulesResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", "sz_test", "channel_rules", args);
        return iotServerResponse;
    }

    /**
     * Sends car_enter_resp to device VW83. An IotDownCarEnterRequest with openFlag 1 and empty
     * orderNum, say and show is nested under data in an IotDownBaseRequest whose code is 200.
     */
    @RequestMapping("/iot/enter")
    public Object iot3() {
        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
        iotDownBaseRequest.setMessageId(UUID.randomUUID().toString());
        iotDownBaseRequest.setCode(200);
        IotDownCarEnterRequest iotDownCarEnterRequest = new IotDownCarEnterRequest();
        iotDownCarEnterRequest.setOpenFlag(1);
        iotDownCarEnterRequest.setOrderNum("");
        iotDownCarEnterRequest.setSay("");
        iotDownCarEnterRequest.setShow("");

        iotDownBaseRequest.setData(iotDownCarEnterRequest);

        String args = JSONUtil.toJsonStr(iotDownBaseRequest);
        IotServerResponse<IotChannelRulesResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", "VW83", "car_enter_resp", args);
        return iotServerResponse;
    }

    /**
     * Sends enter_sync to device 202001101 with type 1. The order number is a new serial from
     * UUIDTools.getSerialNo with prefix "P", and enterTime is epoch milliseconds as text.
     */
    @RequestMapping("/iot/sync/enter")
    public Object iot5() {
        IotEnterSyncRequest iotEnterSyncRequest = new IotEnterSyncRequest();
        iotEnterSyncRequest.setMessageId(UUID.randomUUID().toString());
        iotEnterSyncRequest.setEnterTime(System.currentTimeMillis() + "");
        iotEnterSyncRequest.setOrderNum(UUIDTools.getSerialNo("P"));
        iotEnterSyncRequest.setPlateNum("京A456789");
        iotEnterSyncRequest.setType(1);

        String args = JSONUtil.toJsonStr(iotEnterSyncRequest);
        IotServerResponse<IotChannelRulesResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", "202001101", "enter_sync", args);
        return iotServerResponse;
    }

    /**
     * Sends exit_sync to the same device and plate as /iot/sync/enter. It carries no order number,
     * only exitTime, plateNum and type 1.
     */
    @RequestMapping("/iot/sync/exit")
    public Object iot6() {
        IotExitSyncRequest iotExitSyncRequest = new IotExitSyncRequest();
        iotExitSyncRequest.setMessageId(UUID.randomUUID().toString());
        iotExitSyncRequest.setExitTime(System.currentTimeMillis() + "");
        iotExitSyncRequest.setPlateNum("京A456789");
        iotExitSyncRequest.setType(1);

        String args = JSONUtil.toJsonStr(iotExitSyncRequest);
        IotServerResponse<IotChannelRulesResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", "202001101", "exit_sync", args);
        return iotServerResponse;
    }


    /**
     * Fetches park 1552 and its free-space record, passing each reply to ResponseUtils.notError
     * before reading its data. It then calls parkPush with a null first argument and a SendRequest
     * that holds only parkId 1552.
     */
    @RequestMapping("/suzhoupark")
    public Object suzhoupark() {
        ObjectResponse<Park> parkResponse = parkService.findByParkId(1552L);
        ResponseUtils.notError(parkResponse);
        Park park = parkResponse.getData();

        ObjectResponse<ParkFreespace> parkFreespaceObjectResponse = parkService.getParkSpace(1552L);
        ResponseUtils.notError(parkFreespaceObjectResponse);
        ParkFreespace parkFreespace = parkFreespaceObjectResponse.getData();
        SendRequest sendRequest = new SendRequest();
        sendRequest.setParkId(1552L);
        suZhouCityHandle.parkPush(null, sendRequest);

        // The reply is the fixed string "===" whenever the calls above return normally.
        return "===";
    }


    /**
     * Sends ledsound_config to device 202001101 with a literal JSON body. ledConfig maps showScene
     * 1 to 6 to display templates, and soundConfig maps sayScene 1 to 4 to voice templates. Both
     * use numbered {n} placeholders.
     */
    @RequestMapping("/iot/sync/led")
    public Object led() {
        String args = "{\n" +
                "\t\"freePerLineColor\": \"1/2\",\n" +
                "\t\"ledRemainDaysMc\": 10,\n" +
                "\t\"volumeValue\": 10,\n" +
                "\t\"ledRestoreDefaultTime\": 30,\n" +
                "\t\"busyPerLineColor\": \"1/2\",\n" +
                "\t\"ledConfig\": [{\n" +
                "\t\t\"showScene\": 5,\n" +
                "\t\t\"content\": \"{1}/减速慢行\"\n" +
                "\t}, {\n" +
                "\t\t\"showScene\": 6,\n" +
                "\t\t\"content\": \"{1}/注意安全\"\n" +
                "\t}, {\n" +
                "\t\t\"showScene\": 1,\n" +
                "\t\t\"content\": \"{4}/欢迎光临\"\n" +
                "\t}, {\n" +
                "\t\t\"showScene\": 2,\n" +
                "\t\t\"content\": \"{4}/欢迎光临\"\n" +
                "\t}, {\n" +
                "\t\t\"showScene\": 3,\n" +
                "\t\t\"content\": \"{4}/一路平安 {10}\"\n" +
                "\t}, {\n" +
                "\t\t\"showScene\": 4,\n" +
                "\t\t\"content\": \"{4}/一路平安 {10}\"\n" +
                "\t}],\n" +
                "\t\"ledcardType\": 27,\n" +
                "\t\"messageId\": \"06f822233e274820a938b2cae5d88e6e\",\n" +
                "\t\"quietHoursSwitch\": 0,\n" +
                "\t\"ledExpireDaysMc\": 0,\n" +
                "\t\"supportTTS\": 1,\n" +
                "\t\"soundConfig\": [{\n" +
                "\t\t\"content\": \"{4} {5} {10}\",\n" +
                "\t\t\"sayScene\": 1\n" +
                "\t}, {\n" +
                "\t\t\"content\": \"{4} {10}\",\n" +
                "\t\t\"sayScene\": 2\n" +
                "\t}, {\n" +
                "\t\t\"content\": \"{5} {9}\",\n" +
                "\t\t\"sayScene\": 3\n" +
                "\t}, {\n" +
                "\t\t\"content\": \"{9}\",\n" +
                "\t\t\"sayScene\": 4\n" +
                "\t}]\n" +
                "}";
        // The literal JSON string goes to the device as is, without passing through a request
        // class.
        IotServerResponse<IotChannelRulesResponse> iotServerResponse = aliyunDeviceService.invokeThingService("", "202001101", "ledsound_config", args);
        return iotServerResponse;
    }

    /**
     * Writes one value under the HD_FREE_PRE: prefix, then returns the key set that prefixGetKeys
     * yields for that prefix.
     */
    @RequestMapping("/redis")
    public Object redis() {
        redisUtils.set("HD_FREE_PRE:1233", "13213");
        Set<String> keys = redisUtils.prefixGetKeys("HD_FREE_PRE:");
        return keys;
    }


    /**
     * Rebuilds the posted reservation as a new OrderEnterRequest and forwards it to
     * orderEnterService. The reply holds only a code and its name.
     */
    @RequestMapping("/order/enter")
    public String carListen(@RequestBody OrderEnterRequest request) {
        logger.info("车辆预约消息:{}", JsonTools.toString(request));
        ObjectResponse objectResponse = null;
        try {
            // The request is serialized and then parsed with fastjson, so each field is read as
            // text and converted again. If endTime, startTime, plateNum, parkCode or
            // isAllowManyTimes is missing, get returns null and toString throws, which the catch
            // turns into a 500 reply.
            JSONObject jsonObject = JSONObject.parseObject(JsonTools.toString(request));

            OrderEnterRequest enterRequest = new OrderEnterRequest();
            enterRequest.setEndTime(Long.valueOf(jsonObject.get("endTime").toString()));
            enterRequest.setStartTime(Long.valueOf(jsonObject.get("startTime").toString()));
            enterRequest.setPlateNum(jsonObject.get("plateNum").toString());
            enterRequest.setParkCode(jsonObject.get("parkCode").toString());
            enterRequest.setIsAllowManyTimes(Integer.valueOf(jsonObject.get("isAllowManyTimes").toString()));
            // isFree is optional: it is copied only when its string form is non-empty, so an
            // absent or "" value leaves it unset.
            if (StringUtils.isNotEmpty(jsonObject.getString("isFree"))) {
                enterRequest.setIsFree(Integer.valueOf(jsonObject.get("isFree").toString()));
            }
            objectResponse = orderEnterService.orderEnter(enterRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the block, such as a non-numeric startTime, yields code "500" with
            // the name CodeConstants gives that code.
            return ResultTools.setResponse("500", CodeConstants.getName("500"));
        }
        // On success the code from orderEnter is echoed, with the name CodeConstants maps to it.
        return ResultTools.setResponse(objectResponse.getCode(), CodeConstants.getName(objectResponse.getCode()));
    }


    /**
     * Same as enter2 with a fixed park code; plateNum may be left out.
     */
    @RequestMapping("/temp/enter")
    public String enter(String plateNum) {
        return enter2(plateNum, "P1553135088");
    }

    /**
     * Reports a simulated vehicle entry to the data center. An outer map of parkCode, serviceName
     * "enter" and timestamp carries bizContent as a JSON string, and the result is POSTed to
     * reportUrl.
     */
    @RequestMapping("/temp/enter2")
    public String enter2(String plateNum, String parkCode) {

        Map<String, Object> map = new HashMap<>();
        map.put("parkCode", parkCode);
        map.put("serviceName", "enter");
        map.put("timestamp", DateTools.unixTimestamp());

        Map<String, Object> bizContent = new HashMap<>();
        bizContent.put("orderId", UUIDTools.getUuid());
        // When ToolsUtil.isNull reports no plate, a random one is made. RandomUtils.nextInt(10000,
        // 100000) returns 10000 to 99999 because the upper bound is exclusive, so 42817 gives
        // 京A42817.
        if (ToolsUtil.isNull(plateNum)) {
            plateNum = "京A" + RandomUtils.nextInt(10000, 100000);
        }
        // The park is resolved by code, then its channels of type 1 are listed. The first one
        // supplies channelId and entranceName, so the park needs at least one such channel or
        // get(0) throws.
        ObjectResponse<Park> byParkCode = parkService.findByParkCode(parkCode);
        ObjectResponse<List<ParkInoutdevice>> channelResponse = parkService.getChannelByType(byParkCode.getData().getId(), 1);
        bizContent.put("plateNum", plateNum);
        bizContent.put("channelId", channelResponse.getData().get(0).getInandoutCode());
        bizContent.put("entranceName", channelResponse.getData().get(0).getInandoutName());
        bizContent.put("enterTime", DateTools.unixTimestamp());
        bizContent.put("type", 1);
        // carType is 1 or 2, since the bound 3 is exclusive.
        bizContent.put("carType", RandomUtils.nextInt(1, 3));
        bizContent.put("enterImage", "1900.jpg");
        bizContent.put("carBrand", "大众");
        bizContent.put("carColor", "黑色");


        // bizContent goes in as a JSON string from DataChangeTools.bean2gson, not as a nested
        // object. SignTools.map2SortJSON then builds the body from the outer map.
        map.put("bizContent", DataChangeTools.bean2gson(bizContent));
        String params = SignTools.map2SortJSON(map);
        System.out.println("参数：" + params);
        String result = HttpTools.postJson(reportUrl, params);
        System.out.println("返回：" + result);

        // The reply is parsed as an ObjectResponse with Map data, and its orderNum is printed, so
        // data must be non-null here. The endpoint still answers "200" whatever the data center
        // returned.
        ObjectResponse objectResponse = ResultTools.getObjectResponse(result, Map.class);
        Map data = (Map) objectResponse.getData();
        System.out.println(data.get("orderNum"));

        return ResultTools.setResponse("200", CodeConstants.getName("200"));
    }


    /**
     * Same as exit2 with the fixed park code used by /temp/enter.
     */
    @RequestMapping("/temp/exit")
    public String exit(String plateNum) {
        return exit2(plateNum, "P1553135088");
    }

    /**
     * Reports a simulated exit for a vehicle with an in-park order. It uses the same envelope as
     * enter2, with serviceName "exit", adds amounts from the order's payment record if one exists,
     * and POSTs to reportUrl.
     */
    @RequestMapping("/temp/exit2")
    public String exit2(String plateNum, String parkCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("parkCode", parkCode);
        map.put("serviceName", "exit");
        map.put("sign", "");
        map.put("timestamp", DateTools.unixTimestamp());
        Map<String, Object> bizContent = new HashMap<>();
        ObjectResponse<OrderInfo> inParkResponse = orderService.findInPark(plateNum, parkCode);
        // A null reply or code "404" from findInPark ends the call with a 404 and the no-record
        // message, before anything is posted.
        if (inParkResponse == null || inParkResponse.getCode().equals("404")) {
            return ResultTools.setResponse("404", "无在场记录");
        }
        OrderInfo orderInfo = inParkResponse.getData();
        // orderId takes the order's local order number. Its orderNum is used further down to look
        // up payments.
        bizContent.put("orderId", orderInfo.getLocalOrderNum());
        bizContent.put("plateNum", orderInfo.getPlateNum());
        ObjectResponse<Park> byParkCode = parkService.findByParkCode(parkCode);
        ObjectResponse<List<ParkInoutdevice>> channelResponse = parkService.getChannelByType(byParkCode.getData().getId(), 1);
        // This second put replaces the order's plate with the request parameter, so the parameter
        // value is the one sent.
        bizContent.put("plateNum", plateNum);
        bizContent.put("channelId", channelResponse.getData().get(0).getInandoutCode());
        bizContent.put("exitName", channelResponse.getData().get(0).getInandoutName());
        bizContent.put("exitTime", DateTools.unixTimestamp());
        bizContent.put("exitImage", "1901.jpg");

        // Payments are filtered through a PageQuery on the order's orderNum, parkId 142 and
        // payStatus 2.
        OrderPay orderPay = new OrderPay();
        orderPay.setOrderNum(orderInfo.getOrderNum());
        orderPay.setParkId(142l);
        orderPay.setPayStatus(2);
        PageQuery query = new PageQuery();
        query.setParam(orderPay);


        ObjectResponse<List<OrderPay>> orderPayResponse = orderPayService.findList(query);
        // Only a "200" reply with a non-empty list counts, and only its first OrderPay is
        // reported. All its prices are stringified with String.valueOf.
        if (orderPayResponse != null && orderPayResponse.getCode().equals("200") && orderPayResponse.getData() != null && orderPayResponse.getData().size() > 0) {
            List<OrderPay> orderPays = orderPayResponse.getData();
            OrderPay firstOrderPay = orderPays.get(0);

            bizContent.put("totalAmount", String.valueOf(firstOrderPay.getTotalPrice()));
            bizContent.put("paidAmount", String.valueOf(firstOrderPay.getPaidPrice()));
            bizContent.put("discountAmount", String.valueOf(firstOrderPay.getDiscountPrice()));
            bizContent.put("userAccount", "testuser");

            // paidInfo is a one-element list describing that same payment, with tradeNo, prices,
            // pay way and channel, and payTime.
            Map<String, Object> paidInfo = new HashMap<>();
            paidInfo.put("tradeNo", firstOrderPay.getTradeNo());
            paidInfo.put("totalPrice", String.valueOf(firstOrderPay.getTotalPrice()));
            paidInfo.put("paidPrice", String.valueOf(firstOrderPay.getPaidPrice()));
            paidInfo.put("discountPrice", String.valueOf(firstOrderPay.getDiscountPrice()));
            paidInfo.put("payWay", firstOrderPay.getPayWay());
            paidInfo.put("payChannel", firstOrderPay.getPayChannel());
            paidInfo.put("payTerminal", firstOrderPay.getPayChannel());
            paidInfo.put("payTime", firstOrderPay.getPayTime());
            ArrayList list = new ArrayList();
            list.add(paidInfo);

            bizContent.put("paidInfo", list);

        } else {
            // Without a usable payment record, the three amounts are sent as "0" and no paidInfo
            // key is added.
            bizContent.put("totalAmount", String.valueOf(0));
            bizContent.put("paidAmount", String.valueOf(0));
            bizContent.put("discountAmount", String.valueOf(0));
        }


        // Same envelope construction as enter2: bizContent as a JSON string inside the outer map.
        map.put("bizContent", DataChangeTools.bean2gson(bizContent));
        String params = SignTools.map2SortJSON(map);
        String result = HttpTools.postJson(reportUrl, params);
        System.out.println(result);
        // The endpoint answers "200" regardless of the data center's reply, which is only printed.
        return ResultTools.setResponse("200", CodeConstants.getName("200"));
    }

    /**
     * Simulates a payment. It queries the fee for plate and park, builds a NotifyPayRequest from
     * the quote, and returns the notify service's reply.
     */
    @RequestMapping("/mock/notifyPay")
    public Object api(String parkCode, String plateNum) {
        ApiBaseRequest apiBaseRequest = new ApiBaseRequest();
        QueryFeeRequest queryFeeRequest = new QueryFeeRequest();
        queryFeeRequest.setPlateNum(plateNum);
        queryFeeRequest.setParkCode(parkCode);
        apiBaseRequest.setBizContent(queryFeeRequest);

        // request's data is cast to QueryFeeResponse. If the data is null, the reads below throw.
        QueryFeeResponse queryFeeResponse = (QueryFeeResponse) queryFeeService.request(apiBaseRequest).getData();

        NotifyPayRequest notifyPayRequest = new NotifyPayRequest();
        notifyPayRequest.setParkCode(parkCode);
        notifyPayRequest.setPlateNum(plateNum);
        notifyPayRequest.setOrderNum(queryFeeResponse.getOrderNum());
        notifyPayRequest.setTradeNo(queryFeeResponse.getTradeNo());
        // Both actualPayPrice and needPayPrice take the quote's needPayPrice, so a quote needing
        // 500 is notified as 500 paid. actualDiscount takes the quoted discountPrice.
        notifyPayRequest.setActualDiscount(queryFeeResponse.getDiscountPrice());
        notifyPayRequest.setActualPayPrice(queryFeeResponse.getNeedPayPrice());
        notifyPayRequest.setNeedPayPrice(queryFeeResponse.getNeedPayPrice());
        notifyPayRequest.setPayChannel(1);
        notifyPayRequest.setPayWay(2);

        // The same ApiBaseRequest is reused, and only its bizContent is replaced before the second
        // call.
        apiBaseRequest.setBizContent(notifyPayRequest);
        return notifyPayService.request(apiBaseRequest);
    }


    /**
     * Gets a File for path from OssService and returns its bytes decoded with the platform default
     * charset.
     */
    @RequestMapping("/getOssPath")
    public String oss1(@RequestParam("path") String path) {
        File oss2File = ossService.getOSS2File(path);
        byte[] bytes = FileUtil.readBytes(oss2File);
        return new String(bytes);
    }

    /**
     * Returns whatever URL OssService resolves for path.
     */
    @RequestMapping("/getOssImgPath")
    public String oss2(@RequestParam("path") String path) {
        String imageUrl = ossService.getImageUrl(path);
        return imageUrl;
    }

    /**
     * checkDate is a required parameter, so the no-argument reportCheck runs only when it is sent
     * empty, as in ?checkDate=. TextUtils.isEmpty treats null and "" alike.
     */
    @RequestMapping("/smartCity/testCheck")
    public String checkHangzhou(@RequestParam("checkDate") String checkDate) {
        return TextUtils.isEmpty(checkDate) ? hangZhouService.reportCheck().toString() : hangZhouService.reportCheck(checkDate).toString();
    }

    /**
     * Same empty-date switch as testCheck: an empty checkDate calls the no-argument form.
     */
    @RequestMapping("/smartCity/checkFailDataReport")
    public String checkFailDataReport(@RequestParam("checkDate") String checkDate) {
        return TextUtils.isEmpty(checkDate) ? hangZhouService.checkFailDataReport().toString() : hangZhouService.checkFailDataReport(checkDate).toString();
    }

    /**
     * All three parameters are required and passed through in the order received.
     */
    @RequestMapping("/smartCity/testdownUID")
    public String testdownUID(@RequestParam("type") Integer type, @RequestParam("checkDate") String checkDate, @RequestParam("parkCode") String parkCode) {
        return hangZhouService.checkDownUID(type, checkDate, parkCode).toString();
    }

    /**
     * Takes no parameters and returns the heartbeat upload result as text.
     */
    @RequestMapping("/smartCity/testUploadHeartbeat")
    public String testUploadHeartbeat() {
        return hangZhouService.uploadHeartbeat().toString();
    }


    /**
     * The arguments are reordered to parkCode, type, checkDate for testUploadHeartbeat.
     */
    @RequestMapping("/smartCity/testUploadCheck")
    public String testUploadHeartbeatCheck(@RequestParam("type") Integer type, @RequestParam("checkDate") String checkDate, @RequestParam("parkCode") String parkCode) {
        return hangZhouService.testUploadHeartbeat(parkCode, type, checkDate).toString();
    }

    /**
     * All seven parameters are required, so Spring rejects a request that lacks any of them before
     * this method runs.
     */
    @RequestMapping("/smartCity/testCheckRecord")
    public String testCheckRecord(@RequestParam("parkCode") String parkCode, @RequestParam("checkDate") String checkDate, @RequestParam("arriveNum") Integer arriveNum,
                                  @RequestParam("leaveNum") Integer leaveNum, @RequestParam("photoNum") Integer photoNum, @RequestParam("payNum") Integer payNum,
                                  @RequestParam("payTotal") Integer payTotal) {
        return hangZhouService.testCheckRecord(parkCode, checkDate, arriveNum, leaveNum, photoNum, payNum, payTotal).toString();
    }

    @RequestMapping("/bw/getToken")
    public String token() {
        // Only the token string in the reply is returned; its code is dropped, and a null data
        // gives an empty body.
        ObjectResponse<String> token = baiWangHandle.getToken();
        return token.getData();
    }


    /**
     * Issues a blue invoice through InvoiceApi for park 142, amount 0.01. The two trade numbers
     * are passed as one comma-separated string, and the whole response is returned as JSON.
     */
    @RequestMapping("/bw/invoice")
    public String bwInvoice() {
        BlueInvoiceRequest blueInvoiceRequest = new BlueInvoiceRequest();
        blueInvoiceRequest.setParkId(142L);
        blueInvoiceRequest.setTradeNos("T20090916234819743123,T20090916033966253276");
        blueInvoiceRequest.setBuyerTitleType(2);
        blueInvoiceRequest.setBuyerTaxcode("000000000000000000");
        blueInvoiceRequest.setBuyerTitle("Example Trading Co.");
        blueInvoiceRequest.setBuyerEmail("buyer@mail.example");
        blueInvoiceRequest.setProductName("停车缴费");
        blueInvoiceRequest.setAmount("0.01");
        ObjectResponse response = invoiceApi.blueInvoice(blueInvoiceRequest);
        return JSONUtil.toJsonStr(response);
    }

}
