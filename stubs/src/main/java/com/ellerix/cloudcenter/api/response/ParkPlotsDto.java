// Stand-in for the cloud centre's LED space totals (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkPlotsDto implements Serializable {
    private Integer totalNum;
    private Integer freeSpace;
    private Integer useNum;
}
