/*
 * Reports a parking lot's berth counts and upload time. Lombok generates the getters, setters and
 * toString; each setter throws NullPointerException on null because every field is marked NonNull.
 */
package com.ellerix.api.domain.request.hangzhou;

import java.io.Serializable;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class UploadParkingState implements Serializable {

    /**
     * 车场编码
     */
    @NonNull
    private String parkingCode;

    /**
     * 总车位数
     */
    @NonNull
    private Integer totalBerthNum;

    /**
     * 开放车位数
     */
    @NonNull
    private Integer openBerthNum;

    /**
     * 剩余车位数
     */
    @NonNull
    private Integer freeBerthNum;

    /**
     * 上传时间
     */
    @NonNull
    private String uploadTime;

}
