package com.ellerix.api;

import com.ellerix.api.request.iot.camera.IotBlacklistRequest;
import com.ellerix.api.request.iot.camera.IotChannelRulesRequest;
import com.ellerix.api.request.iot.camera.IotClearListRequest;
import com.ellerix.api.request.iot.camera.IotEnterSyncRequest;
import com.ellerix.api.request.iot.camera.IotExitSyncRequest;
import com.ellerix.api.request.iot.camera.IotFreeSpaceRequest;
import com.ellerix.api.request.iot.camera.IotHintRequest;
import com.ellerix.api.request.iot.camera.IotKeyValueRequest;
import com.ellerix.api.request.iot.camera.IotLcdHintRequest;
import com.ellerix.api.request.iot.camera.IotLcdsoundConfigRequest;
import com.ellerix.api.request.iot.camera.IotLedsoundConfigRequest;
import com.ellerix.api.request.iot.camera.IotMonthCardRequest;
import com.ellerix.api.request.iot.camera.IotPrepaySyncRequest;
import com.ellerix.api.request.iot.camera.IotQueryListRequest;
import com.ellerix.api.request.iot.camera.IotRemoteSwitchRequest;
import com.ellerix.api.request.iot.camera.IotSoftTriggerRequest;
import com.ellerix.api.request.iot.camera.IotVipInfoRequest;
import com.ellerix.api.response.IotRemoteSwitchResponse;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 阿里云iot rpc回调服务
 *
 */
public interface AliyunIotRpcService {

    /**
     * 调用开闸服务器
     * @param request
     * @return
     */
    ObjectResponse<IotRemoteSwitchResponse> downRemoteSwitch(IotRemoteSwitchRequest request, String deviceId);


    /**
     * 下发通道规则
     * @param channelRulesRequest
     * @return
     */
    ObjectResponse downChannelRules(IotChannelRulesRequest channelRulesRequest, String deviceId);


    /**
     * 下发泊位提示信息
     * @param hintRequest
     * @return
     */
    ObjectResponse downHint(IotHintRequest hintRequest, String deviceId);

    /**
     * 软件触发抓拍
     * @param triggerRequest
     * @return
     */
    ObjectResponse softTrigger(IotSoftTriggerRequest triggerRequest, String deviceId);


    /**
     * 下发键值参数
     * @param keyValueRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downKeyValue(IotKeyValueRequest keyValueRequest, String deviceId);


    /**
     * 下发Oss配置信息
     * @param deviceId
     * @return
     */
    ObjectResponse downOssConfig(String deviceId);


    /**
     * 下发月卡信息
     * @param monthCardRequest
     * @return
     */
    ObjectResponse downMonthCard(IotMonthCardRequest monthCardRequest, String deviceId);

    /**
     * 下发黑名单信息
     * @param deviceId
     * @return
     */
    ObjectResponse downBlackList(IotBlacklistRequest blacklistRequest, String deviceId);


    /**
     * 下发车辆查询列表
     * @param queryListRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downQueryList(IotQueryListRequest queryListRequest, String deviceId);

    /**
     * 下发清空列表
     * @param clearListRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downClearList(IotClearListRequest clearListRequest, String deviceId);


    /**
     * 下发预付费同步信息
     * @param prepaySyncRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downPrepaySync(IotPrepaySyncRequest prepaySyncRequest, String deviceId);


    /**
     * 下发LedSound配置参数
     * @param ledsoundConfigRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downLedsound(IotLedsoundConfigRequest ledsoundConfigRequest, String deviceId);

    /**
     * 下发空闲车位数
     * @param freeSpaceRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downFreeSpace(IotFreeSpaceRequest freeSpaceRequest, String deviceId);

    /**
     * 入场辅助
     * @param enterSyncRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downEnterSync(IotEnterSyncRequest enterSyncRequest, String deviceId);

    /**
     * 出场辅助
     * @param exitSyncRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downExitSync(IotExitSyncRequest exitSyncRequest, String deviceId);

    /**
     * 下发LCD屏语音屏显配置
     * @param lcdsoundConfigRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downLcdsound(IotLcdsoundConfigRequest lcdsoundConfigRequest, String deviceId);

    /**
     * 下发LCD屏显语音信息
     * @param lcdHintRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downLcdHint(IotLcdHintRequest lcdHintRequest, String deviceId);

    /**
     * 下发计费规则
     * @param chargeRule 计费规则
     * @param messageId
     * @param deviceId
     * @return
     */
    ObjectResponse downChargeRule(String chargeRule, String messageId, String deviceId);

    /**
     * 下发VIP车辆
     * @param vipInfoRequest
     * @param deviceId
     * @return
     */
    ObjectResponse downVipCar(IotVipInfoRequest vipInfoRequest, String deviceId);

}
