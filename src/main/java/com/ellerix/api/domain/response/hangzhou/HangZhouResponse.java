/*
 * Shared base for the hangzhou responses, giving each a result code and an error message.
 */
package com.ellerix.api.domain.response.hangzhou;

import java.io.Serializable;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class HangZhouResponse implements Serializable {

    /** 1-成功，0-失败 */
    @NonNull
    private Integer resultCode;

    /** 错误描述 */
    @NonNull
    private String msg;

}
