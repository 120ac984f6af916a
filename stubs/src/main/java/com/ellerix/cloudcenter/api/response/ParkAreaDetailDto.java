// Stand-in for the cloud centre's LED spaces of one park (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkAreaDetailDto implements Serializable {
    private Long parkId;
    private String parkName;
    private Integer totalNum;
    private Integer freeSpace;
}
