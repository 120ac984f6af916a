// Stand-in for the cloud centre's free spaces of a park (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.park;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkFreespace implements Serializable {
    private Long parkId;
    private Integer freeSpace;
    private Integer totalNum;
}
