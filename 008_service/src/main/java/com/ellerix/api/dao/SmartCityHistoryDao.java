package com.ellerix.api.dao;

import com.ellerix.api.domain.SmartCityHistoryInfo;

public interface SmartCityHistoryDao {

    /**
     * 记录一次上报，创建时间取数据库当前时间
     */
    int insert(SmartCityHistoryInfo info);

    /**
     * 按uuid（及给出的上报类型、图片id、账单id）更新上报结果
     */
    int updateSuccessFlag(SmartCityHistoryInfo info);
}
