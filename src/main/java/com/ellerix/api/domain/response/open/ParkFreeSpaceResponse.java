/*
 * Free and total space counts of one car park, both nullable Integers.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

@Data
public class ParkFreeSpaceResponse {
    // 空车位数
    private Integer freeSpace;
    // 总车位数
    private Integer totalNum;
}
