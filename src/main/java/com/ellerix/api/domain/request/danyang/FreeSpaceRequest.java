/*
 * Lombok @Data bean with a lot's free and total space counts.
 */
package com.ellerix.api.domain.request.danyang;

import lombok.Data;

/**
 * 丹阳智慧停车：空闲车位数
 */
@Data
public class FreeSpaceRequest {

    private String parkCode;
    private Integer freeSpaceNum;
    private Integer totalSpaceNum;
}
