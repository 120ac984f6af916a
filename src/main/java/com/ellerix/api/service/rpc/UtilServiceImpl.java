/*
 * Provides three small utility operations that share nothing beyond the injected beans.
 * updateFreeSpaceNum re-syncs cached free-space counts in Redis from the park service.
 * selectThirdInfo fetches one third-party record by pid. getOssConfig returns the OSS settings in
 * an IotOssConfigRequest with a fresh message id.
 */
package com.ellerix.api.service.rpc;

import com.ellerix.api.UtilService;
import com.ellerix.api.common.config.OssConfig;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.request.iot.camera.IotOssConfigRequest;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.UUIDTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UtilServiceImpl implements UtilService {

  private static final Logger log = LoggerFactory.getLogger(UtilServiceImpl.class);

  @Autowired
  private RedisUtils redisUtils;
  @Autowired
  private ParkService parkService;
  @Autowired
  private ThirdInfoDao thirdInfoDao;
  @Autowired
  private OssConfig ossConfig;

  /**
   * 重置车位数量
   *
   * @return
   */
  @Override
  public ObjectResponse updateFreeSpaceNum() {
    log.info("重置车位数量开始");
    // Only parks that already have a cached count are refreshed; no new keys are created for other
    // parks.
    Set<String> keys = redisUtils.prefixGetKeys("HD_FREE_PRE:");
    log.info("重置车位数量开始：keys{}", keys);
    if (!CollectionUtils.isEmpty(keys)) {
      keys.forEach(key -> {
        // For "HD_FREE_PRE:1024" the split gives ["HD_FREE_PRE", "1024"], so park 1024 is queried.
        // A non-numeric second segment makes Long.valueOf throw, which ends forEach and leaves the
        // remaining keys unrefreshed.
        String[] split = key.split(":");
        ObjectResponse<ParkFreespace> parkSpace = parkService.getParkSpace(Long.valueOf(split[1]));
        ResponseUtils.notError(parkSpace);
        ParkFreespace parkFreespace = parkSpace.getData();
        log.info("重置车位数量 车场：{}，数量：{}", parkFreespace.getParkId(), parkFreespace.getFreeSpace());
        // The key is rebuilt from the park id in the service response rather than reused, so it
        // matches the scanned key only when the service returns the same id.
        redisUtils.set("HD_FREE_PRE:" + parkFreespace.getParkId(), parkFreespace.getFreeSpace());
      });
    }
    return ResultTools.success();
  }

  /**
   * 获取第三方信息
   *
   * @return
   */
  @Override
  public ObjectResponse<ThirdInfo> selectThirdInfo(String pid) {
    ThirdInfo thirdInfo = new ThirdInfo();
    thirdInfo.setPid(pid);
    // The query entity carries only the pid; a null result becomes a 404 failure instead of a
    // success with empty data.
    thirdInfo = thirdInfoDao.selectById(thirdInfo);
    if (Objects.nonNull(thirdInfo)) {
      return ResultTools.success(thirdInfo);
    }
    return ResultTools.fail(CodeConstantsEnum.ERROR_404);
  }

  /**
   * 获取视联网的oss配置文件
   *
   * @return
   */
  @Override
  public ObjectResponse<IotOssConfigRequest> getOssConfig() {
    IotOssConfigRequest iotOssConfigRequest = new IotOssConfigRequest();
    // A new UUID is generated on each call, so every response has a distinct message id, while the
    // other fields are copied from OssConfig.
    iotOssConfigRequest.setMessageId(UUIDTools.getUuid());
    iotOssConfigRequest.setBucketName(ossConfig.getBucketName());
    iotOssConfigRequest.setEndpoint(ossConfig.getEndpoint());
    iotOssConfigRequest.setAccessKeyId(ossConfig.getAccessKeyId());
    iotOssConfigRequest.setAccessKeySecret(ossConfig.getAccessKeySecret());
    return ResultTools.success(iotOssConfigRequest);
  }
}
