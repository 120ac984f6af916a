package com.ellerix.api;

import com.ellerix.api.request.PushEnterMessage4WX;
import com.ellerix.api.request.PushExitMessage4WX;
import com.ellerix.api.response.WxOcrResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 微信相关的接口
 */
public interface WxService {


    /**
     * 获取token
     * @return
     */
    ObjectResponse<String> getToken(String wxAppId);

    /**
     * 获取ticket值
     * @return
     */
    ObjectResponse<String> getTicket(String wxAppId);

    /**
     * 获取openId
     * @return
     */
    ObjectResponse<String> getOpenId(String wxAppId, String code);

    /**
     * 推送微信入场消息
     * @param request
     * @return
     */
    ObjectResponse enterMessage(PushEnterMessage4WX request);


    /**
     * 推送微信出场消息
     * @param request
     * @return
     */
    ObjectResponse exitMessage(PushExitMessage4WX request);

    /**
     * OCR识别图片：type 1身份证，其他营业执照
     * @return
     */
    ObjectResponse<WxOcrResponse> ocrImage(byte[] bytes, String filePath, String fileName, Integer type);
}
