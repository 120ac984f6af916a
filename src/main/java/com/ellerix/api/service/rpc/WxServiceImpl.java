/*
 * Wraps a WxJava official-account service behind the WxService interface and returns every outcome
 * as an ObjectResponse built by ResultTools. Each method first calls switchover to select an
 * account configuration, so the WxJava calls that follow in that method act for that account.
 * getToken, getTicket and getOpenId take the appid from the caller, while the parking notices and
 * OCR always use the first entry of the WxMpProperties configs. Tokens and jsapi tickets are read
 * from Redis first, fetched through WxJava on a miss and written back. Parking entry and exit
 * events become template messages, and uploaded image bytes are written to a file and sent to OCR.
 */
package com.ellerix.api.service.rpc;

import com.google.common.collect.Maps;
import com.ellerix.api.WxService;
import com.ellerix.api.common.config.WxMpProperties;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.common.utils.FileUtis;
import com.ellerix.api.request.PushEnterMessage4WX;
import com.ellerix.api.request.PushExitMessage4WX;
import com.ellerix.api.response.WxOcrResponse;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.io.File;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.WxMpOcrService;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.ocr.WxMpOcrBizLicenseResult;
import me.chanjar.weixin.mp.bean.ocr.WxMpOcrIdCardResult;
import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;
import me.chanjar.weixin.mp.bean.template.WxMpTemplateData;
import me.chanjar.weixin.mp.bean.template.WxMpTemplateMessage;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lombok builds one constructor over the three instance fields redisUtils, wxService and
 * wxMpProperties; the two static prefixes are not part of it.
 */
@Slf4j
@AllArgsConstructor
@Service("wxService")
public class WxServiceImpl implements WxService {

    private static String WX_TOKEN_PRE = "WX_TOKEN_PRE:";// 微信token

    private static String WX_JS_TICKET_PRE = "WX_JS_TICKET_PRE:";// 微信jsapi_ticket

    @Autowired
    private RedisUtils redisUtils;

    private final WxMpService wxService;

    @Autowired
    private WxMpProperties wxMpProperties;

    /**
     * The cache key is WX_TOKEN_PRE plus the appid, so appid wx01 uses key WX_TOKEN_PRE:wx01 and
     * each account keeps its own entry. A null or empty cached value counts as a miss. The body is
     * a one-entry map under the key accessToken, whether the token came from the cache or from
     * WeChat.
     */
    @Override
    public ObjectResponse<String> getToken(String appid) {
        //进行多公众号的切换
        if (!this.wxService.switchover(appid)) {
            return ResultTools.fail("500", String.format("未找到对应appid=[%s]的配置，请核实！", appid));
        }
        try {
            Map<String, String> params = Maps.newHashMap();
            // The cast relies on the value having been stored as a String, which the set call
            // below does.
            String accessToken = (String) redisUtils.get(WX_TOKEN_PRE + appid);
            if (StringUtils.isNotEmpty(accessToken)) {
                params.put("accessToken", accessToken);
                return ResultTools.success(params);
            }
            // This runs only after switchover has succeeded, so the token belongs to the requested
            // appid. It is then stored under the same key, with 7100 passed to RedisUtils.set, so
            // that later calls are served from the cache.
            accessToken = wxService.getAccessToken();
            params.put("accessToken", accessToken);
            redisUtils.set(WX_TOKEN_PRE + appid, accessToken, 7100l);
            return ResultTools.success(params);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from Redis or WxJava ends here, and the caller gets the generic ERROR
            // response instead of an exception.
            log.info("<token : 微信服务报错>:{}", e.getStackTrace());
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }

    /**
     * Same flow as getToken, but for the jsapi ticket: the key prefix is WX_JS_TICKET_PRE, the map
     * key is ticket, and the same rules apply for a cache miss and the write-back.
     */
    @Override
    public ObjectResponse<String> getTicket(String appid) {
        //进行多公众号的切换
        if (!this.wxService.switchover(appid)) {
            return ResultTools.fail("500", String.format("未找到对应appid=[%s]的配置，请核实！", appid));
        }
        try {
            Map<String, String> params = Maps.newHashMap();
            String ticket = (String) redisUtils.get(WX_JS_TICKET_PRE + appid);
            if (StringUtils.isNotEmpty(ticket)) {
                params.put("ticket", ticket);
                return ResultTools.success(params);
            }
            ticket = wxService.getJsapiTicket();
            params.put("ticket", ticket);
            redisUtils.set(WX_JS_TICKET_PRE + appid, ticket, 7100l);
            return ResultTools.success(params);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("<ticket : 微信服务报错>:{}", e.getStackTrace());
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }

    /**
     * Exchanges the OAuth2 authorization code for an OAuth2 access token and returns only its
     * openId string. Nothing is cached here.
     */
    @Override
    public ObjectResponse<String> getOpenId(String appid, String authCode) {
        //进行多公众号的切换
        if (!this.wxService.switchover(appid)) {
            return ResultTools.fail("500", String.format("未找到对应appid=[%s]的配置，请核实！", appid));
        }
        try {
            WxMpOAuth2AccessToken accessToken = wxService.oauth2getAccessToken(authCode);
            return ResultTools.success(accessToken.getOpenId());
        } catch (WxErrorException e) {
            e.printStackTrace();
            log.info("<openId : 微信服务报错>:{}", e.getStackTrace());
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
    }

    /**
     * Sends the vehicle-entry template message to the openId in the request, through the first
     * configured account. The config lookup is inside the try block, so an empty configs list
     * gives the ERROR response, just as a send failure does. When the send succeeds, the method
     * returns null and not a success response.
     */
    public ObjectResponse enterMessage(PushEnterMessage4WX pushEnterMessage4WX) {
        try {
            log.info("<微信入场推送>{}", pushEnterMessage4WX);
            // 进行多公众号的切换
            if (!this.wxService.switchover(wxMpProperties.getConfigs().get(0).getAppId())) {
                // The failure text names the appid of the first config entry, because that is the
                // only appid this method tries.
                return ResultTools.fail("500", String.format("未找到对应appid=[%s]的配置，请核实！", wxMpProperties.getConfigs().get(0).getAppId()));
            }
            WxMpTemplateMessage templateMessage = WxMpTemplateMessage.builder()
                    .toUser(pushEnterMessage4WX.getOpenId())
                    .templateId("YOUR_ENTER_TEMPLATE_ID")
                    .url(pushEnterMessage4WX.getUrl())
                    .build();
            // The keys are the template's field names. The park name appears twice: in first,
            // after the fixed entry text, and again in keyword2.
            templateMessage.addData(new WxMpTemplateData("first", "您已驶入" + pushEnterMessage4WX.getParkName(), ""));
            templateMessage.addData(new WxMpTemplateData("keyword1", pushEnterMessage4WX.getPlateNum(), ""));
            templateMessage.addData(new WxMpTemplateData("keyword2", pushEnterMessage4WX.getParkName(), ""));
            templateMessage.addData(new WxMpTemplateData("keyword3", DateTools.getFormat(pushEnterMessage4WX.getEnterTime()), ""));
            templateMessage.addData(new WxMpTemplateData("remark", "欢迎光临", ""));
            wxService.getTemplateMsgService().sendTemplateMsg(templateMessage);
        } catch (Exception e) {
            log.info("<车辆入场通知 : 微信服务报错>:{}", e.getStackTrace());
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
        return null;
    }

    /**
     * Follows enterMessage: it uses the first configured account, returns ERROR on any exception
     * and returns null once the message is sent.
     */
    @Override
    public ObjectResponse exitMessage(PushExitMessage4WX pushExitMessage4WX) {
        try {
            log.info("<微信离场推送>{}", pushExitMessage4WX);
            // 进行多公众号的切换
            if (!this.wxService.switchover(wxMpProperties.getConfigs().get(0).getAppId())) {
                return ResultTools.fail("500", String.format("未找到对应appid=[%s]的配置，请核实！", wxMpProperties.getConfigs().get(0).getAppId()));
            }
            WxMpTemplateMessage templateMessage = WxMpTemplateMessage.builder()
                    .toUser(pushExitMessage4WX.getOpenId())
                    .templateId("YOUR_EXIT_TEMPLATE_ID")
                    .url(pushExitMessage4WX.getUrl())
                    .build();
            templateMessage.addData(new WxMpTemplateData("first", "您好，您的爱车已经驶出停车场！", ""));
            templateMessage.addData(new WxMpTemplateData("keyword1", pushExitMessage4WX.getPlateNum(), ""));
            templateMessage.addData(new WxMpTemplateData("keyword2", pushExitMessage4WX.getParkName(), ""));
            // Entry and exit times go through the same DateTools.getFormat, so both read in one
            // format. keyword5 passes the paid price unchanged.
            templateMessage.addData(new WxMpTemplateData("keyword3", DateTools.getFormat(pushExitMessage4WX.getEnterTime()), ""));
            templateMessage.addData(new WxMpTemplateData("keyword4", DateTools.getFormat(pushExitMessage4WX.getExitTime()), ""));
            templateMessage.addData(new WxMpTemplateData("keyword5", pushExitMessage4WX.getPaidPrice(), ""));
            templateMessage.addData(new WxMpTemplateData("remark", "一路顺风", ""));
            wxService.getTemplateMsgService().sendTemplateMsg(templateMessage);
        } catch (Exception e) {
            log.info("<车辆离场通知 : 微信服务报错>:{}", e.getStackTrace());
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
        return null;
    }

    /**
     * A type of 1 selects ID-card recognition, and every other value selects business-licence
     * recognition. Because type is unboxed for the comparison, a null type throws
     * NullPointerException. The config lookup, the switchover and the file write are all outside
     * the try block, so an empty configs list or a file error propagates to the caller.
     */
    @Override
    public ObjectResponse<WxOcrResponse> ocrImage(byte[] bytes, String filePath, String fileName, Integer type) {
        // 进行多公众号的切换
        if (!this.wxService.switchover(wxMpProperties.getConfigs().get(0).getAppId())) {
            return ResultTools.fail("500", String.format("未找到对应appid=[%s]的配置，请核实！", wxMpProperties.getConfigs().get(0).getAppId()));
        }
        WxMpOcrService ocrService = wxService.getOcrService();
        // Reading bytes.length here means a null byte array fails before any file is written.
        log.info("微信OCR识别上传文件大小[{}],路径[{}],名称[{}]", bytes.length, filePath, fileName);
        // The bytes are written to a File built from filePath and fileName, because the WxJava OCR
        // calls used below take a File.
        File file = FileUtis.getFileByBytes(bytes, filePath, fileName);
        try {
            if (type == 1) {
                WxMpOcrIdCardResult wxMpOcrIdCardResult = ocrService.idCard(file);
                WxOcrResponse wxOcrResponse = new WxOcrResponse();
                // This branch fills only type, name, ID number and valid date, and the licence
                // fields stay unset.
                wxOcrResponse.setType(wxMpOcrIdCardResult.getType());
                wxOcrResponse.setIdCardName(wxMpOcrIdCardResult.getName());
                wxOcrResponse.setCardNumber(wxMpOcrIdCardResult.getId());
                wxOcrResponse.setCardValidDate(wxMpOcrIdCardResult.getValidDate());
                return ResultTools.success(wxOcrResponse);
            } else {
                WxMpOcrBizLicenseResult wxMpOcrBizLicenseResult = ocrService.bizLicense(file);
                WxOcrResponse wxOcrResponse = new WxOcrResponse();
                // This branch fills only the licence fields, and the ID-card fields stay unset.
                wxOcrResponse.setRegNum(wxMpOcrBizLicenseResult.getRegNum());
                wxOcrResponse.setLegalRepresentative(wxMpOcrBizLicenseResult.getLegalRepresentative());
                wxOcrResponse.setEnterpriseName(wxMpOcrBizLicenseResult.getEnterpriseName());
                wxOcrResponse.setTypeOfEnterprise(wxMpOcrBizLicenseResult.getTypeOfEnterprise());
                wxOcrResponse.setValidPeriod(wxMpOcrBizLicenseResult.getValidPeriod());
                wxOcrResponse.setBusinessScope(wxMpOcrBizLicenseResult.getBusinessScope());
                return ResultTools.success(wxOcrResponse);
            }
        } catch (WxErrorException e) {
            // Unlike the other methods, this failure response carries WeChat's error message
            // alongside the ERROR code.
            e.printStackTrace();
            log.error("ocr识别失败", e);
            return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), e.getMessage());
        }
    }

}
