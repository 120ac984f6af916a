/*
 * Routes events reported by parking cameras and robots over the IoT link to the right handler.
 * Camera request events run an IotReportExecuteService picked by identifier. When that yields a
 * downlink payload, the device is answered by invoking the paired thing-model service through
 * AliyunDeviceService. Camera response events become a P2cBaseResponse whose cmd is rewritten to a
 * downlink command name plus SUFFIX. They are then passed, with the park code cached in Redis
 * under the device name, to AliIoTDeviceService. Robot events and all status changes go to the
 * data-center services, and filterMessage reads a Redis marker so callers can drop messages
 * already handled.
 */
package com.ellerix.api.service.iot.device;

import cn.hutool.json.JSONUtil;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.IotServiceEnum;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.response.iot.IotServerResponse;
import com.ellerix.api.service.iot.ExecutorFactory;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.AliIoTRobotService;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.enumeration.P2cDownCmdEnum;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventBaseDealService {

    private static final Logger log = LoggerFactory.getLogger(EventBaseDealService.class);

    /**
     * Prefix of the Redis key that filterMessage checks. The key is prefix + identifier +
     * messageId with no separator, so identifier abc and messageId 7 give MESSAGE_PRE:abc7.
     */
    protected static final String IOT_REPORT_PRE = "MESSAGE_PRE:";

    /**
     * Appended to downlink command names in dealRespEvent and to robot identifiers in
     * dealRequestEvent4Robot to name the response, e.g. identifier x becomes x_resp.
     */
    protected static final String SUFFIX = "_resp";

    public static final String SOURCE_MQ = "SOURCE_MQ:";

    public static final String IOT_ID = "IOT_ID:";

    public static final String PRODUCT_PRE = "PRO:";

    protected static final Integer AMQP_FLAG = 1;

    protected static final Integer MQ_FLAG = 2;

    /**
     * Sends thing-model service calls back to the reporting device.
     */
    @Autowired
    public AliyunDeviceService aliyunDeviceService;

    /**
     * Receives converted camera command responses and camera status changes.
     */
    @Autowired
    public AliIoTDeviceService aliIoTDeviceService;

    /**
     * Read for the device-name to park-code mapping in dealRespEvent and for processed-message
     * markers in filterMessage; this class only reads it.
     */
    @Autowired
    public RedisUtils redisUtils;

    /**
     * Receives robot events and status changes; its eventReport result drives the reply in
     * dealRequestEvent4Robot.
     */
    @Autowired
    private AliIoTRobotService aliIoTRobotService;


    /**
     * Handles a camera request event. identifier must be non-null, since every branch calls equals
     * on it. The branches are separate ifs checked in order, not an else-if chain, and an
     * identifier matching none of them only produces the log line. Each report code with a reply,
     * such as register_report, is answered through its paired service code, such as
     * register_service, carrying whatever the executor built.
     */
    public void dealRequestEvent(IotReportBaseRequest iotReportBaseRequest, String deviceName,
        String identifier) {
        String productKey = iotReportBaseRequest.getProductKey();
        // The executor is looked up by identifier before any branch is tested, so the lookup runs
        // even for identifiers no branch handles.
        IotReportExecuteService serviceBean = ExecutorFactory.getP2cBean(identifier,
            IotReportExecuteService.class);
        // Stays null unless a branch matches and its executor returns a payload; the log after the
        // branches then prints null.
        IotServerResponse iotServerResponse = null;
        //注册
        if (identifier.equals(IotServiceEnum.register_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("注册事件云平台执行结果:{}", iotDownBaseRequest);
            // A null payload from the executor means the device gets no reply; the same rule holds
            // in every replying branch below.
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.register_service.getCode(), iotDownBaseRequest);
            }
        }
        //心跳
        if (identifier.equals(IotServiceEnum.heartbeat_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("心跳事件云平台执行结果:{}", iotDownBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.heartbeat_service.getCode(), iotDownBaseRequest);
            }
        }
        //入场
        if (identifier.equals(IotServiceEnum.enter_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("入场事件云平台执行结果:{}", iotDownBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.enter_service.getCode(), iotDownBaseRequest);
            }
        }
        //出场
        if (identifier.equals(IotServiceEnum.exit_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("出场事件云平台执行结果:{}", iotDownBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.exit_service.getCode(), iotDownBaseRequest);
            }
        }
        //完整订单补报
        if (identifier.equals(IotServiceEnum.complete_order.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("完整订单补报云平台执行结果:{}", iotDownBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.complete_order_service.getCode(), iotDownBaseRequest);
            }
        }
        //命令响应
        if (identifier.equals(IotServiceEnum.ack_report.getCode())) {
            // Acknowledgements run the executor for its side effects only; the result is logged
            // and nothing is sent to the device.
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("确认事件云平台执行结果:{}", iotDownBaseRequest);
        }
        //司机端车牌远程入场
        if (identifier.equals(IotServiceEnum.remote_enter_report.getCode())) {
            // The remote enter, exit and close branches reply like the others but do not log the
            // executor result.
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.remote_enter_service.getCode(), iotDownBaseRequest);
            }
        }
        //司机端车牌远程出场
        if (identifier.equals(IotServiceEnum.remote_exit_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.remote_exit_service.getCode(), iotDownBaseRequest);
            }
        }
        //司机端出场车牌远程缴费
        if (identifier.equals(IotServiceEnum.remote_close_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            if (Objects.nonNull(iotDownBaseRequest)) {
                iotServerResponse = aliyunDeviceService
                    .invokeThingService(productKey, deviceName,
                        IotServiceEnum.remote_close_service.getCode(), iotDownBaseRequest);
            }
        }
        // Logged before the upload-file branch, which never sets iotServerResponse, so this line
        // only reflects the branches above it.
        log.info("<相机事件响应执行结果{}>", iotServerResponse);
        // Upload-file results are handled by the executor and logged; no service is invoked on the
        // device.
        if (identifier.equals(IotServiceEnum.upload_file_result_report.getCode())) {
            IotDownBaseRequest iotDownBaseRequest = serviceBean.execute(iotReportBaseRequest);
            log.info("相机图片上报执行结果:{}", iotDownBaseRequest);
        }
    }

    /**
     * Handles a camera's response to an earlier downlink command. The reported value is converted
     * into a P2cBaseResponse, and a matching branch rewrites its cmd to the enum constant's
     * command plus SUFFIX and passes that constant's cmdType, so cmd and cmdType always come from
     * the same constant. For example, a remote_switch_resp report is sent on as the 远程开关闸 command
     * name followed by _resp. If no branch matches, the conversion and Redis read still run but
     * nothing is forwarded.
     */
    public void dealRespEvent(IotReportBaseRequest iotReportBaseRequest, String deviceName,
        String identifier) {
        P2cBaseResponse p2cBaseResponse = DataChangeTools
            .convert2bean(iotReportBaseRequest.getValue(), P2cBaseResponse.class);
        // The default cmd is the raw identifier; every matching branch below overwrites it before
        // forwarding.
        p2cBaseResponse.setCmd(identifier);

        // Park code cached in Redis under the bare device name; when absent, null is passed on to
        // dealResponse unchanged. The cast expects the cached value to be a String.
        String parkCode = (String) redisUtils.get(deviceName);
        //远程开关闸
        if (identifier.equals(IotServiceEnum.remote_switch_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.远程开关闸.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.远程开关闸.getCmdType());
        }
        //通道权限下发
        if (identifier.equals(IotServiceEnum.channel_rules_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.通道权限下发.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.通道权限下发.getCmdType());
        }
        //屏显下发命令
        if (identifier.equals(IotServiceEnum.hint_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.屏显信息.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.屏显信息.getCmdType());
        }
        //遥控器对应关系下发
        if (identifier.equals(IotServiceEnum.key_value_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.遥控器对应关系.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.遥控器对应关系.getCmdType());
        }
        //软触发
        if (identifier.equals(IotServiceEnum.soft_trigger_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.软触发.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.软触发.getCmdType());
        }
        //月卡管理
        if (identifier.equals(IotServiceEnum.month_card_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.月卡.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.月卡.getCmdType());
        }
        //黑名单
        if (identifier.equals(IotServiceEnum.blacklist_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.黑名单下发.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.黑名单下发.getCmdType());
        }
        //vip车辆
        if (identifier.equals(IotServiceEnum.vip_info_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.VIP车辆.getCmd() + SUFFIX);
            aliIoTDeviceService.dealResponse(p2cBaseResponse, parkCode, deviceName,
                P2cDownCmdEnum.VIP车辆.getCmdType());
        }
        //名单数据查询
        if (identifier.equals(IotServiceEnum.query_list_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.名单数据查询.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.名单数据查询.getCmdType());
        }
        //名单数据清除
        if (identifier.equals(IotServiceEnum.clear_list_service_resp.getCode())) {
            // The clear_list identifier maps to the 名单数据清空 constant. Identifiers and enum
            // constants are paired by hand here, so a new response type needs both a service code
            // and its own branch.
            p2cBaseResponse.setCmd(P2cDownCmdEnum.名单数据清空.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.名单数据清空.getCmdType());
        }
        //预缴费
        if (identifier.equals(IotServiceEnum.prepay_sync_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.预缴费.getCmd() + SUFFIX);
            aliIoTDeviceService.dealResponse(p2cBaseResponse, parkCode, deviceName,
                P2cDownCmdEnum.预缴费.getCmdType());
        }
        //自定义语音屏显配置
        if (identifier.equals(IotServiceEnum.ledsound_config_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.自定义语音屏显配置.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.自定义语音屏显配置.getCmdType());
        }
        //剩余空车位
        if (identifier.equals(IotServiceEnum.free_space_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.剩余空车位.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.剩余空车位.getCmdType());
        }
        //入场同步数据
        if (identifier.equals(IotServiceEnum.enter_sync_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.入场数据同步.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.入场数据同步.getCmdType());
        }
        //出场同步数据
        if (identifier.equals(IotServiceEnum.exit_sync_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.出场数据同步.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.出场数据同步.getCmdType());
        }
        //LCD屏显自定义语音
        if (identifier.equals(IotServiceEnum.lcdsound_config_service_resp.getCode())) {
            // The LCD variants use their own constants, separate from the ledsound and hint
            // branches above, while following the same pattern.
            p2cBaseResponse.setCmd(P2cDownCmdEnum.LCD自定义语音屏显配置.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.LCD自定义语音屏显配置.getCmdType());
        }
        //LCD屏显语音信息
        if (identifier.equals(IotServiceEnum.lcd_hint_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.LCD屏显语音信息.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.LCD屏显语音信息.getCmdType());
        }
        //计费规则
        if (identifier.equals(IotServiceEnum.charge_rule_service_resp.getCode())) {
            p2cBaseResponse.setCmd(P2cDownCmdEnum.计费规则.getCmd() + SUFFIX);
            aliIoTDeviceService
                .dealResponse(p2cBaseResponse, parkCode, deviceName,
                    P2cDownCmdEnum.计费规则.getCmdType());
        }
    }

    /**
     * Forwards a camera status change; the callee takes deviceName first, then time and type.
     */
    public void dealStatus4Camera(Long time, Integer type, String deviceName) {
        aliIoTDeviceService.deviceStatus(deviceName, time, type);
    }

    /**
     * Handles a robot request event. The reported value is serialised to JSON and passed with
     * identifier and device name to eventReport. The returned string is parsed into a Map and sent
     * as the input of service identifier + SUFFIX on the same device. Unlike the camera path, the
     * reply is always invoked, whatever eventReport returns.
     */
    public void dealRequestEvent4Robot(IotReportBaseRequest iotReportBaseRequest, String deviceName,
        String identifier) {
        String productKey = iotReportBaseRequest.getProductKey();
        String result = aliIoTRobotService.eventReport(JSONUtil.toJsonStr(iotReportBaseRequest.getValue()), identifier, deviceName);
        IotServerResponse iotServerResponse = aliyunDeviceService
            .invokeThingService(productKey, deviceName, identifier + SUFFIX, JSONUtil.toBean(result,Map.class));
        log.info("<机器人事件响应执行结果{}>", iotServerResponse);
    }

    /**
     * Robot responses are only reported; eventReport's result is discarded and nothing is sent
     * back.
     */
    public void dealRespEvent4Robot(IotReportBaseRequest iotReportBaseRequest, String deviceName,
        String identifier) {
        aliIoTRobotService.eventReport(JSONUtil.toJsonStr(iotReportBaseRequest.getValue()), identifier, deviceName);
    }

    /**
     * Forwards a robot status change with the same argument order as dealStatus4Camera.
     */
    public void dealStatus4Robot(Long time,Integer type, String deviceName) {
        aliIoTRobotService.deviceStatus(deviceName,time, type);
    }

    /**
     * Returns TRUE when the message should be processed and FALSE when a marker exists for
     * identifier + messageId; any non-null value counts as processed. It never writes the marker,
     * so duplicates are dropped only once one has been stored under the same key. deviceName is
     * used only in the log.
     */
    public Boolean filterMessage(String messageId, String identifier, String deviceName) {
        Object processed = redisUtils.get(IOT_REPORT_PRE + identifier + messageId);
        if (processed != null) {
            log.info("消息id{},设备{},已经处理过", messageId, deviceName);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

}
