/*
 * Consumes device messages from a message queue and routes them by their messageType. Status
 * changes go to the inherited camera or robot status handlers according to the product key. Event
 * messages are deduplicated through filterMessage, record per-device source, IoT id and product
 * key in Redis, and are dispatched to response or request handlers according to whether the
 * identifier ends with SUFFIX. Each path returns CommitMessage unless an exception escapes to
 * consume, which then asks for redelivery.
 */
package com.ellerix.api.service.iot.mq;

import cn.hutool.json.JSONUtil;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.ellerix.api.domain.request.iot.IotServiceEnum;
import com.ellerix.api.domain.request.iot.report.TcbReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.EventBaseDealService;
import com.ellerix.commonbase.DateTools;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RocketMqEventListener extends EventBaseDealService implements MessageListener {

    private final static Logger log = LoggerFactory.getLogger(RocketMqEventListener.class);

    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;

    @Override
    public Action consume(Message message, ConsumeContext context) {
        // The body bytes are decoded with the platform default charset.
        String content = new String(message.getBody());
        log.info("<TCB data receive> message id:{},内容{}, receiveTime:{}", message.getMsgID(), content, System.currentTimeMillis());
        try {
            // Parsing failures and null fields hit in any handler below all land in the catch, so
            // they lead to redelivery rather than a commit.
            TcbReportBaseRequest tcbReportBaseRequest = JSONUtil.toBean(content, TcbReportBaseRequest.class);
            // A missing messageType throws here. The catch below asks the broker to deliver the
            // message again later.
            if (tcbReportBaseRequest.getMessageType().equals("DEVICE_STATUS_CHANGED")) {
                return statusReport(tcbReportBaseRequest);
            } else if (tcbReportBaseRequest.getMessageType().equals("DEVICE_PROPERTY_CHANGED")) {
                return propertyReport(tcbReportBaseRequest);
            } else if (tcbReportBaseRequest.getMessageType().equals("DEVICE_EVENT_CHANGED")) {
                return eventReport(tcbReportBaseRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Action.ReconsumeLater;
        }
        // Unknown types are committed; only failures are delivered again.
        return Action.CommitMessage;
    }

    private Action statusReport(TcbReportBaseRequest tcbReportBaseRequest) {
        // The status object is serialized to JSON and parsed back so that time and value can be
        // read from a plain Map.
        Map map = JSONUtil.toBean(JSONUtil.toJsonStr(tcbReportBaseRequest.getStatus()), Map.class);
        Long time = (Long) map.get("time");
        Integer value = (Integer) map.get("value");
        String productKey = tcbReportBaseRequest.getProductKey();
        // The two checks are independent, so an LCD product key runs both the camera and the robot
        // status handlers for one message. A null product key throws and ends in redelivery.
        if (productKey.equals(aliyunTcbProperty.getProductKey()) || productKey.equals(aliyunTcbProperty.getLcdProductKey())) {
            log.info("<相机状态上报>设备:{} 时间:{} 类型:{}", tcbReportBaseRequest.getDeviceName(), DateTools.getFormat(time), value);
            dealStatus4Camera(time, value, tcbReportBaseRequest.getDeviceName());
        }
        if (productKey.equals(aliyunTcbProperty.getRobotProductKey()) || productKey.equals(aliyunTcbProperty.getLcdProductKey())) {
            log.info("<机器人状态上报>设备:{} 时间:{} 类型:{}", tcbReportBaseRequest.getDeviceName(), DateTools.getFormat(time), value);
            dealStatus4Robot(time, value, tcbReportBaseRequest.getDeviceName());
        }
        return Action.CommitMessage;
    }

    private Action propertyReport(TcbReportBaseRequest tcbReportBaseRequest) {
        if (tcbReportBaseRequest.getProductKey().equals(aliyunTcbProperty.getProductKey())) {
        }
        if (tcbReportBaseRequest.getProductKey().equals(aliyunTcbProperty.getRobotProductKey())) {
        }
        return Action.CommitMessage;
    }

    private Action eventReport(TcbReportBaseRequest tcbReportBaseRequest) {
        // A message without an event code is committed and dropped before any Redis write.
        if (StringUtils.isEmpty(tcbReportBaseRequest.getEventCode())) {
            return Action.CommitMessage;
        }
        IotReportBaseRequest iotReportBaseRequest = new IotReportBaseRequest();
        iotReportBaseRequest.setIdentifier(tcbReportBaseRequest.getEventCode());
        iotReportBaseRequest.setDeviceName(tcbReportBaseRequest.getDeviceName());
        iotReportBaseRequest.setIotId(tcbReportBaseRequest.getIotId());
        iotReportBaseRequest.setValue(tcbReportBaseRequest.getValue());
        iotReportBaseRequest.setTime(tcbReportBaseRequest.getTime());
        iotReportBaseRequest.setProductKey(tcbReportBaseRequest.getProductKey());

        String deviceName = iotReportBaseRequest.getDeviceName();
        String identifier = iotReportBaseRequest.getIdentifier();
        String productKey = iotReportBaseRequest.getProductKey();
        if (StringUtils.isEmpty(identifier)) {
            return Action.CommitMessage;
        }
        try {
            // Any failure in this block, such as a value that is not JSON, is only printed;
            // processing continues with a null or partial messageId and the message is still
            // committed.
            Map map = JSONUtil.toBean(JSONUtil.toJsonStr(iotReportBaseRequest.getValue()), Map.class);
            String messageId = (String) map.get("messageId");
            // Heartbeat reports skip filterMessage, so only non-heartbeat events can be dropped
            // here.
            if (!identifier.equals(IotServiceEnum.heartbeat_report.getCode())) {
                Boolean flag = filterMessage(messageId, identifier, deviceName);
                if (!flag) {
                    return Action.CommitMessage;
                }
            }
            // The key joins the prefix, identifier and messageId, e.g. identifier A with messageId
            // 7 gives IOT_REPORT_PRE + "A7"; it is stored as false with 3600 as the expiry
            // argument.
            redisUtils.set(IOT_REPORT_PRE + identifier + messageId, false, 3600L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These three per-device keys are written before dispatch, so they are set even when no
        // handler below matches the product key.
        redisUtils.set(SOURCE_MQ + deviceName, MQ_FLAG, 3600L);
        redisUtils.set(IOT_ID + deviceName, tcbReportBaseRequest.getIotId(), 3600L);
        redisUtils.set(PRODUCT_PRE + deviceName, tcbReportBaseRequest.getProductKey(), 3600L);
        // Identifiers ending with SUFFIX are treated as replies from the device, all others as
        // requests from it. Unlike status reports, an LCD key reaches only the camera handlers,
        // and an unknown product key reaches none.
        if (identifier.endsWith(SUFFIX)) {
            if(productKey.equals(aliyunTcbProperty.getProductKey()) || productKey.equals(aliyunTcbProperty.getLcdProductKey()) ){
                // An exception from any of these handlers escapes to consume, which asks for
                // redelivery after the Redis writes above have already happened.
                dealRespEvent(iotReportBaseRequest, deviceName, identifier);
            }
            if(productKey.equals(aliyunTcbProperty.getRobotProductKey())){
                dealRespEvent4Robot(iotReportBaseRequest, deviceName, identifier);
            }
        } else {
            if(productKey.equals(aliyunTcbProperty.getProductKey()) || productKey.equals(aliyunTcbProperty.getLcdProductKey()) ){
                dealRequestEvent(iotReportBaseRequest, deviceName, identifier);
            }
            if(productKey.equals(aliyunTcbProperty.getRobotProductKey())){
                dealRequestEvent4Robot(iotReportBaseRequest, deviceName, identifier);
            }
        }
        return Action.CommitMessage;
    }
}
