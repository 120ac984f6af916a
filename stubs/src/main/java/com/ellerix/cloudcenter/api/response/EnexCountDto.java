// Stand-in for the cloud centre's LED entry/exit totals (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class EnexCountDto implements Serializable {
    private Long totalEnter;
    private Long totalExit;
}
