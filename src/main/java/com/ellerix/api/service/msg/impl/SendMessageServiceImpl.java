/*
 * Sends an SMS through an HTTP gateway: it converts and validates the bizContent, posts form
 * parameters with the operator credentials, and parses the XML reply. On success it returns the
 * gateway's msgid; on failure it returns a response that carries the gateway code.
 */
package com.ellerix.api.service.msg.impl;

import cn.hutool.core.util.XmlUtil;
import cn.hutool.http.HttpUtil;

import com.ellerix.api.common.config.MsgConfig;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.sms.SmsRequest;
import com.ellerix.api.service.msg.ISendMessageService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.validator.Validator;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Element;

/**
 * 短信网关发送（api.msg.*）：一个号码走url，逗号分隔的多个号码走batchUrl；网关回XML，code 01/03为成功
 */
@Slf4j
@Service
public class SendMessageServiceImpl implements ISendMessageService {

    @Autowired
    private MsgConfig msgConfig;

    @Override
    public ObjectResponse sendMessage(ApiBaseRequest request) throws Exception {
        SmsRequest smsRequest = DataChangeTools.convert2bean(request.getBizContent(), SmsRequest.class);
        // An invalid request returns 400 before any network call is made.
        if (!Validator.validate(smsRequest)) {
            return ResultTools.fail(CodeConstantsEnum.ERROR_400);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("OperID", msgConfig.getOperId());
        params.put("OperPass", msgConfig.getOperPass());
        params.put("AppendID", msgConfig.getAppendNumber());
        params.put("DesMobile", smsRequest.getDesMobile());
        params.put("Content", smsRequest.getContent());
        // A DesMobile value with a comma, such as two numbers joined by one, goes to batchUrl; a
        // value without a comma goes to url.
        String url = smsRequest.getDesMobile().contains(",") ? msgConfig.getBatchUrl() : msgConfig.getUrl();
        // The map is sent as a form body; the raw reply is logged before it is parsed, so failures
        // can still be traced.
        String response = HttpUtil.post(url, params);
        log.info("<短信发送> {} 响应：{}", smsRequest.getDesMobile(), response);
        // A reply that is not XML makes parsing throw, and the exception passes to the caller
        // through throws Exception.
        Element root = XmlUtil.parseXml(response).getDocumentElement();
        String code = XmlUtil.elementText(root, "code");
        // Any other code, including a missing one, which is null, yields ERROR_402 with the code
        // added to the message.
        if (!"01".equals(code) && !"03".equals(code)) {
            return ResultTools.fail(CodeConstantsEnum.ERROR_402.getCode(), "短信发送失败：" + code);
        }
        // The success value is the text of msgid inside the message element of the reply.
        return ResultTools.success(XmlUtil.elementText(XmlUtil.getElement(root, "message"), "msgid"));
    }
}
