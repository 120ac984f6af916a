/*
 * Carries counts for one parking code and check date: arrivals, departures, photos, payments and
 * payment total. Unlike the other request beans it is not Serializable; its Lombok setters reject
 * null for every field.
 */
package com.ellerix.api.domain.request.hangzhou;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UploadCheckRecordRequest {
    @NonNull
    private String parkingCode;
    @NonNull
    private String checkDate;
    @NonNull
    private Integer arriveNum;
    @NonNull
    private Integer leaveNum;
    @NonNull
    private Integer photoNum;
    @NonNull
    private Integer payNum;
    @NonNull
    private Integer payTotal;
    @NonNull
    private String uploadTime;
}
