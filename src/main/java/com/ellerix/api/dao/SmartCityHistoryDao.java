/*
 * MyBatis mapper for city-brain upload records. Each upload is inserted first, and its outcome is
 * later written by uuid. The select methods read a day's records for reconciliation counts and
 * status queries.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.SmartCityHistoryInfo;

import java.util.List;

public interface SmartCityHistoryDao {

    /**
     * 记录一次上报，创建时间取数据库当前时间
     */
    int insert(SmartCityHistoryInfo info);

    /**
     * 按uuid（及给出的上报类型、图片id、账单id）更新上报结果
     */
    int updateSuccessFlag(SmartCityHistoryInfo info);

    /**
     * 某车场某日某类型的上报记录，同一uuid（及图片id、账单id）只取一条，用于对账计数
     */
    List<SmartCityHistoryInfo> selectByUUIDForPart(SmartCityHistoryInfo info);

    /**
     * 某日的上报记录，按给出的车场编码、上报类型、上报结果筛选
     */
    List<SmartCityHistoryInfo> selectForStatue(SmartCityHistoryInfo info);

    /**
     * 某车场某日上报结果为给定值的记录
     */
    List<SmartCityHistoryInfo> selectForCheckFail(SmartCityHistoryInfo info);
}
