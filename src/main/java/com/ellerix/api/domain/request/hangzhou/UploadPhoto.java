/*
 * Holds one photo upload record for a parking site; all seven fields are Lombok NonNull, so
 * generated setters throw NullPointerException on null, though a new instance starts with every
 * field null.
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
public class UploadPhoto implements Serializable {

    @NonNull
    private String uid;

    @NonNull
    private String parkingCode;

    @NonNull
    private String photoID;

    @NonNull
    private String time;

    @NonNull
    private Integer type;

    @NonNull
    private String name;

    /**
     * 上传时间
     */
    @NonNull
    private String uploadTime;
}
