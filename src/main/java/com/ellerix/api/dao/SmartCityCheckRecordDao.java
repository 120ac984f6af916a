/*
 * MyBatis mapper for daily per-park reconciliation results, keyed by check date and park code.
 */
package com.ellerix.api.dao;

import com.ellerix.api.domain.SmartCityCheckRecordInfo;

public interface SmartCityCheckRecordDao {

    /**
     * 记录某日某车场的对账结果，已有记录时不插入（返回0）
     */
    int insert(SmartCityCheckRecordInfo info);

    /**
     * 按对账日期与车场编码更新对账结果
     */
    int update(SmartCityCheckRecordInfo info);
}
