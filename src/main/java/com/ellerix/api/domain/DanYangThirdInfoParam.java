package com.ellerix.api.domain;

import lombok.Data;

/**
 * 丹阳第三方参数
 */
@Data
public class DanYangThirdInfoParam {
    /** 平台停车场 */
    protected String parkCode;
}
