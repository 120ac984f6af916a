/*
 * Heartbeat list entry pairing a park identifier with its free count, tagged by BaseDataItem.
 */
package com.ellerix.api.domain.request.wuxi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HeartThrobDataItem implements BaseDataItem {

    protected String parkId;
    protected Integer freeCount;
}
