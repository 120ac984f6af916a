package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 收费跳转请求实体类
 *
 */
@Getter
@Setter
@ToString
public class PayLinkRequest implements Serializable {
    /**
     * 车牌号码
     */
    @NotNull
    private String plateNum;
}
