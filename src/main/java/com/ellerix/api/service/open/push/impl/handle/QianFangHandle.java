/*
 * Reports a park's static data and its vehicles' enter and exit events to an external parking API,
 * using a token cached in Redis for each park. parkPush posts the park's details and seeds a Redis
 * free-space counter at half the park's total spaces. enterPush and exitPush check that custom
 * params exist and then call reportEnexInfo. That method looks up the park's space data, the order
 * and its enter or exit record, builds the event request and adjusts the counter under the
 * instance lock. It then hands the HTTP post to a single-thread executor and returns success
 * without waiting for it. If that post fails, undoFreeNum takes the change back. reportEnexInfo
 * reads the counter that parkPush sets, so it expects parkPush to have run for the park first.
 */
package com.ellerix.api.service.open.push.impl.handle;

import cn.hutool.http.ContentType;
import cn.hutool.http.Header;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.google.common.collect.Maps;
import com.ellerix.api.OssService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.open.QianFangParkEnexRequest;
import com.ellerix.api.domain.request.open.QianFangParkRequest;
import com.ellerix.api.domain.response.open.QianFangResponse;
import com.ellerix.api.domain.response.open.QianFangTokenResponse;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.cloudcenter.api.OrderEnexService;
import com.ellerix.cloudcenter.api.OrderService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.FileTools;
import com.ellerix.commonbase.JsonTools;
import com.ellerix.commonbase.MD5encryptTool;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.UUIDTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QianFangHandle extends PushHandle {
    private static final Logger log = LoggerFactory.getLogger(QianFangHandle.class);
    /**
     * Redis key prefix for a park's cached token; the park id is appended.
     */
    private static final String TOKEN_PRE = "HD_TOKEN_PRE:";
    /**
     * Redis key prefix for a park's free-space counter; the park id is appended.
     */
    public static final String FREE_PRE = "HD_FREE_PRE:";

    @Autowired
    private RedisUtils redisUtils;
    @Autowired
    private OssService ossService;
    @Autowired
    private ParkService parkService;
    @Autowired
    private OrderEnexService orderEnexService;
    @Autowired
    private OrderService orderService;

    /**
     * With one worker, event posts run one at a time in the order they were submitted, off the
     * caller's thread.
     */
    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);


    @Override
    public ObjectResponse parkPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        log.info("海淀智慧停车系统接口数据上报");
        // The params JSON must be present. It is read for parkingNo and parkingUniNo here, and for
        // secret in getToken.
        if (StringUtils.isEmpty(thirdInfo.getParams())) {
            return ResultTools.fail(CodeConstantsEnum.ERROR_404.getCode(), "自定义参数未配置");
        }
        //数据通道接口中获取停车信息
        ObjectResponse<Park> byParkId = parkService.findByParkId(sendRequest.getParkId());
        ResponseUtils.notError(byParkId);
        Park park = byParkId.getData();
        QianFangParkRequest request = new QianFangParkRequest();
        // Keys missing from the params JSON come out as null in the request.
        Map<String, String> params = JsonTools.toBean(thirdInfo.getParams(), Map.class);
        request.setParkingNo(params.get("parkingNo"));
        request.setParkingUniNo(params.get("parkingUniNo"));
        request.setParkingName(park.getParkName());
        request.setAddress(park.getAddress());
        request.setOperatingUnit(park.getParkName());
        // Property and type are always sent as 0.
        request.setParkingProp(0);
        request.setParkingType(0);
        request.setParkingNum(park.getTotalPark());
        //获取token
        String token = getToken(thirdInfo, park.getId());
        //时间戳
        Long timestamp = DateTools.unixTimestamp();
        //唯一编号
        String uuid = UUIDTools.getUuid();
        // Each call sends the park's token, the current timestamp and a fresh random uuid as
        // headers, with a 5000 ms timeout.
        String post = HttpRequest.post(thirdInfo.getPushUrl() + "/api/v1/parklot")
                .header("token", token)
                .header("timestamp", timestamp.toString())
                .header("uuid", uuid)
                .header(Header.CONTENT_TYPE, ContentType.JSON.toString())
                .timeout(5000)
                .body(JsonTools.toString(request))
                .execute()
                .body();
        log.info("海淀智慧停车系统接口数据上报返回：{}", post);
        QianFangResponse haiDianResponse = JsonTools.toBean(post, QianFangResponse.class);
        // An rtn of 0 means success. Any other value returns ERROR and leaves the counter unset.
        if (haiDianResponse.getRtn() != 0) {
            log.info("海淀智慧停车系统接口数据上报失败，原因：{}", haiDianResponse.getMsg());
            return ResultTools.fail(CodeConstantsEnum.ERROR);
        }
        // This seeds the counter at half the total, using integer division: 101 spaces gives 50.
        // Each parkPush overwrites whatever count was there.
        redisUtils.set(FREE_PRE + park.getId(), park.getTotalPark() / 2);
        return ResultTools.success();
    }

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        if (StringUtils.isEmpty(thirdInfo.getParams())) {
            return ResultTools.fail(CodeConstantsEnum.ERROR_404.getCode(), "自定义参数未配置");
        }
        log.info("海淀智慧停车系统接口数据进出场上报:配置{}，参数{}", thirdInfo, sendRequest);
        return reportEnexInfo(thirdInfo, sendRequest, 1);
    }

    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        if (StringUtils.isEmpty(thirdInfo.getParams())) {
            return ResultTools.fail(CodeConstantsEnum.ERROR_404.getCode(), "自定义参数未配置");
        }
        return reportEnexInfo(thirdInfo, sendRequest, 2);
    }


    public String getToken(ThirdInfo thirdInfo, Long parkId) {
        try {
            // A cached, non-empty token is returned without any HTTP call. Tokens are cached per
            // park, so parks sharing one ThirdInfo each fetch their own.
            String accessToken = (String) redisUtils.get(TOKEN_PRE + parkId);
            if (StringUtils.isNotEmpty(accessToken)) {
                return accessToken;
            }
            Map<String, Object> params = Maps.newHashMap();
            Map<String, String> config = JsonTools.toBean(thirdInfo.getParams(), Map.class);
            params.put("appid", thirdInfo.getPid());
            params.put("secret", config.get("secret"));
            // On a cache miss the token endpoint is called with the ThirdInfo pid as appid and the
            // secret from params. The result is cached with a lifetime of 86400.
            String response = HttpUtil.get(thirdInfo.getPushUrl() + "/api/v1/token", params);
            QianFangTokenResponse haiDianTokenResponse = JsonTools.toBean(response, QianFangTokenResponse.class);
            if (haiDianTokenResponse.getRtn() != 0) {
                log.info("海淀智慧停车系统接口获取token失败，原因：{}", haiDianTokenResponse.getMsg());
            }
            redisUtils.set(TOKEN_PRE + parkId, haiDianTokenResponse.getToken(), 86400l);
            return haiDianTokenResponse.getToken();
        } catch (Exception e) {
            e.printStackTrace();
            log.info("<获取token>海淀智慧停车系统token接口系统异常", e.getStackTrace());
        }
        // This null is reached only when an exception was caught above, and the caller then sends
        // a null token header.
        return null;
    }


    /**
     * 进出场
     */
    public ObjectResponse reportEnexInfo(ThirdInfo thirdInfo, SendRequest sendRequest, Integer type) {
        // Type 1 is an enter event. Any other value, such as the 2 passed by exitPush, takes the
        // exit fields below. Each lookup result goes through ResponseUtils.notError before its
        // data is used.
        ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(sendRequest.getParkId());
        ResponseUtils.notError(parkSpace);
        ParkFreespace parkFreespace = parkSpace.getData();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(sendRequest.getServiceId());
        orderInfo.setParkId(sendRequest.getParkId());
        ObjectResponse<OrderInfo> byOrderInfo = orderService.findByOrderInfo(orderInfo);
        ResponseUtils.notError(byOrderInfo);
        OrderInfo orderInfoData = byOrderInfo.getData();
        // The enter or exit record is found by type, the order's number and the park id taken from
        // the free-space data.
        ObjectResponse<OrderEnexRecord> orderEnexRecordObjectResponse = orderEnexService.getRecord(type, orderInfoData.getOrderNum(), (long) parkFreespace.getParkId().intValue());
        ResponseUtils.notError(orderEnexRecordObjectResponse);
        OrderEnexRecord orderEnexRecord = orderEnexRecordObjectResponse.getData();
        QianFangParkEnexRequest request = new QianFangParkEnexRequest();
        Map<String, String> params = JsonTools.toBean(thirdInfo.getParams(), Map.class);
        request.setParkingNo(params.get("parkingNo"));
        request.setRecordType(type);
        request.setInoutNo(type==1?orderEnexRecord.getEnterNo():orderEnexRecord.getExitNo());
        request.setInoutTime(type==1?orderEnexRecord.getEnterTime():orderEnexRecord.getExitTime());
        request.setPlateNumber(orderEnexRecord.getPlateNum());
        // The space count comes from the free-space data, not from the Park total that parkPush
        // uses.
        request.setParkingSpaceNum(parkFreespace.getTotalNum());
        request.setImageData(orderEnexRecord.getImage());

        // 判断图片oss转图片
        if(StringUtils.isNotEmpty(request.getImageData())){
            try{
                File oss2File = ossService.getOSS2File(request.getImageData());
                String imgData = FileTools.encodeBase64File(oss2File);
                request.setImageData(imgData);
                oss2File.delete();
            }catch(Exception e){
                log.info("海淀智慧停车系统动态数据上报接口系统异常:{}",e.getStackTrace());
                return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(),"oss文件获取失败");
            }
        }

        //计算空车位
        Integer oldFreeNum;
        Integer freeNum;
        int change;
        // Read and written under this handle's lock, so events of the same park do not overwrite
        // each other's count.
        synchronized (this) {
            oldFreeNum = (Integer) redisUtils.get(FREE_PRE + parkFreespace.getParkId());
            // An enter lowers the count and an exit raises it. With an old count of 10, an enter
            // gives 9 and an exit gives 11.
            freeNum = type == 1 ? (oldFreeNum - 1) : (oldFreeNum + 1);
            // Clamps the count into the range 0 to the total. With a total of 50 and an old count
            // of 50, an exit gives 51, which is clamped back to 50.
            if (freeNum < 1) {
                freeNum = 0;
            }
            if (freeNum > parkFreespace.getTotalNum()) {
                freeNum = parkFreespace.getTotalNum();
            }
            // The counter is written before the async push. On failure the task takes this
            // event's change back from the counter as it then stands.
            redisUtils.set(FREE_PRE + parkFreespace.getParkId(), freeNum);
            // The change is the delta actually applied after clamping. In the clamped example
            // above it is 0, so an undo would change nothing.
            change = freeNum - oldFreeNum;
        }
        // The request carries the count computed here, even if a failed push later undoes it in
        // Redis.
        request.setLeftSpaceNum(freeNum);

        log.info((type == 1 ? "<入场上报>" : "<离场上报>") + "海淀智慧停车系统接动态数据上报请求参数:{}", ToolsUtil.replaceJsonContent(JsonTools.toString(request), "imageData"));

        // The request, ThirdInfo, type and change are captured for the task. The caller's success
        // does not reflect whether the post succeeds.
        fixedThreadPool.execute(() -> {
            // The token is fetched when the task runs, not when the event is queued.
            String token = getToken(thirdInfo, (long) parkFreespace.getParkId().intValue());
            String uuid = null;
            try {
                // The sn and uuid header are the MD5 of the record type, plate and time
                // concatenated, so the same event sent twice carries the same value. If hashing
                // throws, both are null.
                uuid = MD5encryptTool.getMD5(request.getRecordType() + request.getPlateNumber() + request.getInoutTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.setSn(uuid);
            Long timestamp = DateTools.unixTimestamp();
            try {
                String post = HttpRequest.post(thirdInfo.getPushUrl() + "/api/v1/vehicle")
                        .header("token", token)
                        .header("timestamp", timestamp.toString())
                        .header("uuid", uuid)
                        .header(Header.CONTENT_TYPE, ContentType.JSON.toString())
                        .timeout(5000)
                        .body(JsonTools.toString(request))
                        .execute()
                        .body();
                log.info((type == 1 ? "<入场上报>" : "<离场上报>") + "海淀智慧停车系统接口动态数据上报响应参数：{}", post);
                QianFangResponse haiDianResponse = JsonTools.toBean(post, QianFangResponse.class);
                // Both a non-zero rtn and any exception take the event's change back from the
                // counter.
                if (haiDianResponse.getRtn() != 0) {
                    log.info((type == 1 ? "<入场上报>" : "<离场上报>") + "海淀智慧停车系统接口数据失败，原因：{}", haiDianResponse.getMsg());
                    undoFreeNum(parkFreespace.getParkId(), change);
                }
            } catch (Exception e) {
                undoFreeNum(parkFreespace.getParkId(), change);
                e.printStackTrace();
            }
        });
        return ResultTools.success();
    }

    /**
     * Takes an event's change of the park's free-space count back from the count as it now stands.
     */
    private synchronized void undoFreeNum(Long parkId, int change) {
        // This method locks the same instance monitor as the counter block in reportEnexInfo, so
        // an undo and an adjustment never interleave inside this instance. The undo works from the
        // current value, not the old one. If an enter moved 10 to 9 (change -1) and an exit then
        // moved 9 to 10, the undo writes 10 - (-1) = 11, with no clamping.
        Integer freeNum = (Integer) redisUtils.get(FREE_PRE + parkId);
        redisUtils.set(FREE_PRE + parkId, freeNum - change);
    }

}
