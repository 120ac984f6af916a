/*
 * Check-record upload reply: the inherited code and message plus separate account and photo
 * success flags.
 */
package com.ellerix.api.domain.response.hangzhou;

import lombok.Data;

@Data
public class UploadCheckRecordResponse extends HangZhouResponse {

    /**
     * 1-成功，0-失败
     */
    private Integer accountMark;
    /**
     * 1-成功，0-失败
     */
    private Integer photoMark;

}
