/*
 * Marker interface with no methods, tagging types used as Data list entries.
 */
package com.ellerix.api.domain.request.wuxi;

public interface BaseDataItem {
    /**
     * 标注该实体只作为Data列表中的数据，不进行其他操作
     */
}
