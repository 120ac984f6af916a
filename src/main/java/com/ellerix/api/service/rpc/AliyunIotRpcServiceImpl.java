/*
 * Sends commands to IoT devices as thing-service invocations and turns each platform reply into an
 * ObjectResponse. Every public method follows the same path: look up the device's product key in
 * Redis through getProductKey, call AliyunDeviceService.invokeThingService with the service code
 * from IotServiceEnum and a request object, then map a reply code of 200 to success and any other
 * code to a failure carrying the platform's message. Some methods first fill in or normalise
 * request fields, and downChargeRule cuts a long string into numbered fields before sending. The
 * product-key entry must already be in Redis under the EventBaseDealService.PRODUCT_PRE prefix,
 * because nothing here writes it.
 */
package com.ellerix.api.service.rpc;

import cn.hutool.json.JSONUtil;

import com.ellerix.api.AliyunIotRpcService;
import com.ellerix.api.common.config.OssConfig;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.IotServiceEnum;
import com.ellerix.api.domain.request.iot.down.camera.IotDownChargeRuleRequest;
import com.ellerix.api.domain.response.iot.IotServerResponse;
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
import com.ellerix.api.request.iot.camera.IotOssConfigRequest;
import com.ellerix.api.request.iot.camera.IotPrepaySyncRequest;
import com.ellerix.api.request.iot.camera.IotQueryListRequest;
import com.ellerix.api.request.iot.camera.IotRemoteSwitchRequest;
import com.ellerix.api.request.iot.camera.IotSoftTriggerRequest;
import com.ellerix.api.request.iot.camera.IotVipInfoRequest;
import com.ellerix.api.response.IotRemoteSwitchResponse;
import com.ellerix.api.service.iot.device.AliyunDeviceService;
import com.ellerix.api.service.iot.device.EventBaseDealService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.UUIDTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.domain.request.p2c.MonthCardRequest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AliyunIotRpcServiceImpl implements AliyunIotRpcService {

    private static final Logger log = LoggerFactory.getLogger(AliyunIotRpcServiceImpl.class);


    /**
     * Performs the actual device invocation; its IotServerResponse carries the code, message and
     * any reply data that every method below inspects.
     */
    @Autowired
    private AliyunDeviceService aliyunDeviceService;

    /**
     * Source of the bucket, endpoint and access-key values that downOssConfig pushes to a device.
     */
    @Autowired
    private OssConfig ossConfig;

    /**
     * Holds the device-name-to-product-key entries that getProductKey reads before each command.
     */
    @Autowired
    private RedisUtils redisUtils;

    /**
     * This is the only command whose reply data reaches the caller: on code 200 the data is
     * converted into IotRemoteSwitchResponse, otherwise the result carries no data.
     */
    @Override
    public ObjectResponse<IotRemoteSwitchResponse> downRemoteSwitch(IotRemoteSwitchRequest request, String deviceName) {
        String productKey = getProductKey(deviceName);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceName, IotServiceEnum.remote_switch_service.getCode(), request);
        // Only 200 counts as success; any other code, including other 2xx values, becomes
        // CodeConstantsEnum.ERROR with the platform's message, and the same rule is used by every
        // method below.
        if (iotServerResponse.getCode() == 200) {
            IotRemoteSwitchResponse iotRemoteSwitchResponse = DataChangeTools.convert2bean(iotServerResponse.getData(), IotRemoteSwitchResponse.class);
            return ResultTools.success(iotRemoteSwitchResponse);
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Pushes channel rules to the device unchanged; the caller learns only success or failure.
     */
    @Override
    public ObjectResponse downChannelRules(IotChannelRulesRequest request, String deviceName) {
        String productKey = getProductKey(deviceName);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceName, IotServiceEnum.channel_rules_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Sends the caller's hint request as-is to the hint service of the device named by deviceNo.
     */
    @Override
    public ObjectResponse downHint(IotHintRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.hint_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards a soft-trigger request unchanged; no reply data is returned even on success.
     */
    @Override
    public ObjectResponse softTrigger(IotSoftTriggerRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.soft_trigger_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards a key-value request unchanged to the key-value service.
     */
    @Override
    public ObjectResponse downKeyValue(IotKeyValueRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.key_value_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Builds the request here rather than taking one from the caller, so the device always
     * receives the storage settings currently held in OssConfig, with a new UUID as message id on
     * every call.
     */
    @Override
    public ObjectResponse downOssConfig(String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotOssConfigRequest iotOssConfigRequest = new IotOssConfigRequest();
        iotOssConfigRequest.setMessageId(UUIDTools.getUuid());
        iotOssConfigRequest.setBucketName(ossConfig.getBucketName());
        iotOssConfigRequest.setEndpoint(ossConfig.getEndpoint());
        iotOssConfigRequest.setAccessKeyId(ossConfig.getAccessKeyId());
        iotOssConfigRequest.setAccessKeySecret(ossConfig.getAccessKeySecret());
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.oss_config_service.getCode(), iotOssConfigRequest);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Empty or null start and end times in each detail are replaced with empty strings before
     * sending, which changes the caller's detail objects in place; the details list itself must
     * not be null, or forEach throws before anything is sent.
     */
    @Override
    public ObjectResponse downMonthCard(IotMonthCardRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        List<MonthCardRequest.Details> details = request.getDetails();
        details.forEach(detail -> {
            if (StringUtils.isEmpty(detail.getStartTime())) {
                detail.setStartTime("");
            }
            if (StringUtils.isEmpty(detail.getEndTime())) {
                detail.setEndTime("");
            }
        });
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.month_card_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards a blacklist request unchanged to the blacklist service.
     */
    @Override
    public ObjectResponse downBlackList(IotBlacklistRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.blacklist_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Sends a list query; any data in the reply is not passed back, only success or failure.
     */
    @Override
    public ObjectResponse downQueryList(IotQueryListRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.query_list_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards a clear-list request unchanged to the clear-list service.
     */
    @Override
    public ObjectResponse downClearList(IotClearListRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.clear_list_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards a prepay sync request unchanged to the prepay sync service.
     */
    @Override
    public ObjectResponse downPrepaySync(IotPrepaySyncRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.prepay_sync_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    @Override
    public ObjectResponse downLedsound(IotLedsoundConfigRequest request, String deviceNo) {
        // A missing ledRemainDaysMc is set to 0 on the caller's request, so the device never
        // receives a null for it.
        if (Objects.isNull(request.getLedRemainDaysMc())) {
            request.setLedRemainDaysMc(0);
        }
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.ledsound_config_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    @Override
    public ObjectResponse downFreeSpace(IotFreeSpaceRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        // cloudTime is always overwritten with the server clock in epoch milliseconds as a decimal
        // string, for example a reading of 1234 ms gives "1234", whatever the caller put there.
        request.setCloudTime(System.currentTimeMillis() + "");
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.free_space_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards an enter sync request unchanged to the enter sync service.
     */
    @Override
    public ObjectResponse downEnterSync(IotEnterSyncRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.enter_sync_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards an exit sync request unchanged to the exit sync service.
     */
    @Override
    public ObjectResponse downExitSync(IotExitSyncRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.exit_sync_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards the LCD sound configuration unchanged to its config service.
     */
    @Override
    public ObjectResponse downLcdsound(IotLcdsoundConfigRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.lcdsound_config_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards an LCD hint request unchanged to the LCD hint service.
     */
    @Override
    public ObjectResponse downLcdHint(IotLcdHintRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.lcd_hint_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Takes the charge rule as one string, serialises it with JSONUtil, removes blanks and splits
     * it with splitBySize at size 2048; messageId comes from the caller, and dataCount tells the
     * device how many pieces the split produced.
     */
    @Override
    public ObjectResponse downChargeRule(String request, String messageId, String deviceNo) {
        IotDownChargeRuleRequest iotDownChargeRuleRequest = new IotDownChargeRuleRequest();
        String requestStr = JSONUtil.toJsonStr(request);
        // 去除空格
        requestStr = com.ellerix.commonbase.util.StringUtils.replaceBlank(requestStr);
        // 拆分数据
        List<String> splits = com.ellerix.commonbase.util.StringUtils.splitBySize(requestStr, 2048);
        int size = splits.size(); //所需要拆分的数据条数
        iotDownChargeRuleRequest.setMessageId(messageId);
        iotDownChargeRuleRequest.setDataCount(size);
        try {
            // Fills fields data1 to data10 by name: with size 3, data1, data2 and data3 receive
            // pieces 0, 1 and 2, and data4 to data10 stay unset because i <= size fails; pieces
            // past the tenth are not placed in any field.
            for (int i = 1; i <= 10; i++) {
                // getDeclaredFields returns only fields declared on IotDownChargeRuleRequest
                // itself, so inherited fields named dataN are not found.
                Field[] fields = iotDownChargeRuleRequest.getClass().getDeclaredFields();
                for (int j = 0; j < fields.length; j++) {
                    String name = fields[j].getName();
                    if (("data" + i).equals(name) && i <= size) {
                        // Needed so the reflective set can write fields that are not public.
                        fields[j].setAccessible(true);
                        fields[j].set(iotDownChargeRuleRequest, splits.get(i - 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("计费规则下发封装参数失败", e);
        }
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.charge_rule_service.getCode(), iotDownChargeRuleRequest);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }

        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Forwards VIP vehicle information unchanged to the VIP info service.
     */
    @Override
    public ObjectResponse downVipCar(IotVipInfoRequest request, String deviceNo) {
        String productKey = getProductKey(deviceNo);
        IotServerResponse iotServerResponse = aliyunDeviceService.invokeThingService(productKey, deviceNo, IotServiceEnum.vip_info_service.getCode(), request);
        if (iotServerResponse.getCode() == 200) {
            return ResultTools.success();
        }
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), iotServerResponse.getMsg());
    }

    /**
     * Reads the value stored under PRODUCT_PRE plus the device name and casts it to String;
     * whatever RedisUtils returns for a missing entry is passed straight on to invokeThingService.
     */
    private String getProductKey(String deviceName) {
        return (String) redisUtils.get(EventBaseDealService.PRODUCT_PRE + deviceName);
    }
}
