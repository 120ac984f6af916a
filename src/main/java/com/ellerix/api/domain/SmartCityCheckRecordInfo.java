/*
 * Serializable check record for one third-party car park, with two ratio marks, the operation time
 * as text and Date timestamps; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.ellerix.api.domain;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class SmartCityCheckRecordInfo implements Serializable {

    /** 下载照片比例（例如：1/98；返回格式：1） */
    private Integer photoMark;
    /** 对帐相关比例（例如：1/98；返回格式：1） */
    private Integer accountMark;
    /** 操作时间（yyyy-MM-dd HH:mm:ss） */
    private String  checkDate;
    /** 第三方停车场编码 */
    private String  parkingCode;
    /**
     * 创建时间
     */
    private Date    createTime;
    /**
     * 更新时间
     */
    private Date    updateTime;

}
