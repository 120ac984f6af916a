/*
 * Carries one vehicle arrival upload: plate, parking code, arrival time and berth counts. Lombok
 * generates getters, setters and toString but no constructor, so a new object has every field null
 * and the @NonNull marks act only in the setters.
 */
package com.ellerix.api.domain.request.hangzhou;

import java.io.Serializable;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UploadCarInData implements Serializable {
    @NonNull
    private String uid;
    @NonNull
    private String arriveID;
    @NonNull
    private String plateNo;
    @NonNull
    private String parkingCode;
    private String gateNo;
    @NonNull
    private String entryNum;
    private String operatorCode;
    @NonNull
    private Integer totalBerthNum;
    @NonNull
    private Integer openBerthNum;
    @NonNull
    private Integer freeBerthNum;
    @NonNull
    private String arriveTime;
    @NonNull
    private Integer parkingType;//车辆属性
    @NonNull
    private Integer plateColor;//车牌颜色
    @NonNull
    private String uploadTime;
}
