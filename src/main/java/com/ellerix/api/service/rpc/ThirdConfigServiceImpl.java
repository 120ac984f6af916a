/*
 * Looks up a park's configuration for one third-party provider id by delegating directly to
 * ThirdParkDao.
 */
package com.ellerix.api.service.rpc;

import com.ellerix.api.ThirdConfigService;
import com.ellerix.api.dao.ThirdParkDao;
import com.ellerix.api.domain.ThirdInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ThirdConfigServiceImpl implements ThirdConfigService {

    @Autowired
    private ThirdParkDao thirdParkDao;

    /**
     * 获取车场第三方配置信息
     *
     * @param parkId
     * @param pId
     * @return
     */
    @Override
    public ThirdInfo selectParkThirdConf(Long parkId, String pId) {
        // Both keys pass through unchanged; callers such as isAutoPay read a null return as no
        // configuration.
        return thirdParkDao.selectThirdByParkIdPID(parkId, pId);
    }
}
