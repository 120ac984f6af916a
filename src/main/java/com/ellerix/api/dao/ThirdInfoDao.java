/*
 * MyBatis mapper for outside platforms; selectById is what ThirdBaseController uses to fetch a
 * caller's secret key.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.response.ThirdParkInfoResponse;

import java.util.List;

public interface ThirdInfoDao {

    /**
     * 按pid查询第三方信息
     */
    ThirdInfo selectById(ThirdInfo thirdInfo);

    /**
     * 第三方关联的车场及推送服务
     */
    List<ThirdParkInfoResponse> selectByPid(String pid);
}
