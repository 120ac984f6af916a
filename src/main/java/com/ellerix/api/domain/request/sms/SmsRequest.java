package com.ellerix.api.domain.request.sms;

import com.ellerix.api.domain.BaseDomain;
import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;

/**
 * 短信
 */
@Getter
@Setter
public class SmsRequest extends BaseDomain {

    /**
     * 目标手机号
     */
    @NotNull
    private String desMobile;
    /**
     * 短信内容
     */
    @NotNull
    private String content;

    /**
     * 短信直后次数
     */
    private Integer times;
}
