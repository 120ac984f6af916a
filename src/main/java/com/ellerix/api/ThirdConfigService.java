/*
 * Looks up a park's third-party configuration as ThirdInfo by park id and pid.
 */
package com.ellerix.api;

import com.ellerix.api.domain.ThirdInfo;

public interface ThirdConfigService {
    /**
     * 选择车场第三方配置
     */
    ThirdInfo selectParkThirdConf(Long parkId, String pid);
}
