package com.ellerix.api;

import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.request.iot.camera.IotOssConfigRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 工具类服务
 *
 */
public interface UtilService {

    /**
     * 更新空闲车位数
     * @return
     */
    ObjectResponse updateFreeSpaceNum();

    /**
     * 获取第三方信息
     * @param pid
     * @return
     */
    ObjectResponse<ThirdInfo> selectThirdInfo(String pid);

    /**
     * 获取视联网的oss配置
     * @return
     */
    ObjectResponse<IotOssConfigRequest> getOssConfig();
}
