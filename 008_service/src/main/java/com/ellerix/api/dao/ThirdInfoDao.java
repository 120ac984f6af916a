package com.ellerix.api.dao;

import com.ellerix.api.domain.ThirdInfo;

public interface ThirdInfoDao {

    /**
     * 按pid查询第三方信息
     */
    ThirdInfo selectById(ThirdInfo thirdInfo);
}
