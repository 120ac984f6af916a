package com.ellerix.api.domain.request.open;

import lombok.Data;

import java.io.Serializable;

/**
 * No field is marked required; the boxed Integer codes may be null.
 */
@Data
public class QianFangParkRequest implements Serializable {
    private String  parkingNo;//停车场编号
    private String  parkingUniNo;//停车场统一编号
    private String  parkingName;//停车场名称
    private String  address;//停车场地址
    private String  operatingUnit;//经营单位
    private Integer parkingProp;//停车场类型：1-广场 2-路边 3-单位 4-居民
    private Integer parkingType;//停车场行业：1-沿街广场 2-临时经营区 3-单位小区
    /**
     * Holds a size band code, 1 or 2, not a count of spaces.
     */
    private Integer parkingNum;//停车场规模：1-400 及 400 以下 2-400 及 400 以上
}
