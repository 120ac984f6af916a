/*
 * Serializable request payload holding the address where a triggered picture capture is uploaded.
 */
package com.ellerix.api.common.linkvisual;

import lombok.Data;

import java.io.Serializable;

@Data
public class TriggerPicCaptureRequest implements Serializable {
    private String UploadUrl; //图片上传的地址
}
