/*
 * Holds a fee upload: request id, success flag and PlateFee parameters.
 */
package com.ellerix.api.domain.request.hangzhou;

import java.io.Serializable;

import lombok.Data;

@Data
public class UploadFeeRequest implements Serializable {
    private long requestId;
    private boolean success;
    private PlateFee params;
}
