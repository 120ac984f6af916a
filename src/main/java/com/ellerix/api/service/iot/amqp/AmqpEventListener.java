/*
 * Consumes device reports pushed over AMQP. Each message body is read as UTF-8 JSON and parsed
 * into a report, then checked for duplicates through Redis. It is then routed by identifier suffix
 * and product key to the camera or robot handlers inherited from EventBaseDealService. Each report
 * that passes these checks also refreshes per-device Redis entries for its source, iotId and
 * product key.
 */
package com.ellerix.api.service.iot.amqp;

import cn.hutool.json.JSONUtil;

import com.ellerix.api.domain.request.iot.IotServiceEnum;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.service.iot.AliyunIotProperty;
import com.ellerix.api.service.iot.device.EventBaseDealService;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 设备上行消息AMQP监听
 *
 */
@Component
public class AmqpEventListener extends EventBaseDealService implements MessageListener {

    private static final Logger log = LoggerFactory.getLogger(AmqpEventListener.class);

    /**
     * Supplies the camera and robot product keys that decide which handler a report reaches.
     */
    @Autowired
    private AliyunIotProperty aliyunIotProperty;

    /**
     * 处理上报消息
     *
     * @param message 消息
     */
    @Override
    public void onMessage(Message message) {
        // Starts empty so the final catch can still build a Redis key when a failure comes before
        // messageId is read from the report.
        String messageId = "";
        String content = "";
        String topic = "";
        byte[] body = new byte[0];
        try {
            //1.消息内容
            body = message.getBody(byte[].class);
            content = new String(body, StandardCharsets.UTF_8);
            //2.消息主题
            topic = message.getStringProperty("topic");
            log.info("----------------------iot事件上报处理开始----------------------");
            // messageId is still empty here, because it is only read later from the report value.
            log.info("<iot平台处理> messageId:{},topic:{},content:{}", messageId, topic, content);
        } catch (JMSException e) {
            log.error("<iot平台处理> 消息读取失败", e);
            // A body or property that cannot be read ends processing with no Redis write.
            return;
        }
        //3.处理消息
        try {
            IotReportBaseRequest iotReportBaseRequest = JSONUtil.toBean(content, IotReportBaseRequest.class);
            String deviceName = iotReportBaseRequest.getDeviceName();
            String identifier = iotReportBaseRequest.getIdentifier();
            String productKey = iotReportBaseRequest.getProductKey();
            // Reports without an identifier are dropped before any Redis state is touched.
            if (StringUtils.isEmpty(identifier)) {
                return;
            }

            //防重Key
            try {
                // The value object is serialised again and parsed as a Map to pull out messageId.
                // For example, a value of {"messageId":"m1"} yields "m1".
                Map map = JSONUtil.toBean(JSONUtil.toJsonStr(iotReportBaseRequest.getValue()), Map.class);
                messageId = (String) map.get("messageId");
                // Heartbeats skip the duplicate check but still have their key stored below.
                if (!identifier.equals(IotServiceEnum.heartbeat_report.getCode())) {
                    // A false result from the inherited filterMessage ends processing, so the
                    // device entries and handlers are skipped.
                    Boolean flag = filterMessage(messageId, identifier, deviceName);
                    if (!flag) {
                        return;
                    }
                }
                //将KEY放入redis中
                redisUtils.set(IOT_REPORT_PRE + identifier + messageId, Boolean.FALSE, 3600L);
            } catch (Exception e) {
                // A failure while reading the value or checking for duplicates is printed and
                // ignored, and dispatch still goes ahead.
                e.printStackTrace();
            }

            // Records the report source, iotId and product key per device, each with an expiry of 3600.
            redisUtils.set(SOURCE_MQ + deviceName, AMQP_FLAG, 3600L);
            redisUtils.set(IOT_ID + deviceName, iotReportBaseRequest.getIotId(), 3600L);
            redisUtils.set(PRODUCT_PRE + deviceName, productKey, 3600L);
            // Identifiers ending in "resp" go to the response handlers and all others go to the
            // request handlers. In each branch the product key picks camera or robot, and a key
            // matching neither is ignored.
            if (identifier.endsWith("resp")) {
                if (productKey.equals(aliyunIotProperty.getProductKey())) {
                    dealRespEvent(iotReportBaseRequest, deviceName, identifier);
                }
                if (productKey.equals(aliyunIotProperty.getRobotProductKey())) {
                    dealRespEvent4Robot(iotReportBaseRequest, deviceName, identifier);
                }
                return;
            } else {
                if (productKey.equals(aliyunIotProperty.getProductKey())) {
                    dealRequestEvent(iotReportBaseRequest, deviceName, identifier);
                }
                if (productKey.equals(aliyunIotProperty.getRobotProductKey())) {
                    dealRequestEvent4Robot(iotReportBaseRequest, deviceName, identifier);
                }
            }
        } catch (Exception e) {
            // The key here is IOT_REPORT_PRE plus messageId alone. messageId is empty if the
            // failure came before it was read.
            redisUtils.set(IOT_REPORT_PRE + messageId, Boolean.FALSE, 3600L);
            e.printStackTrace();
            log.error("消息处理异常");
        }
        // Reached after a successful request dispatch or a caught failure, but not after any of
        // the early returns.
        log.info("----------------------iot事件上报处理结束----------------------");
    }


}
