package com.ellerix.api;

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
}
