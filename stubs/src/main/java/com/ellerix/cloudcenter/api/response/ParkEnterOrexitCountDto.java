// Stand-in for the cloud centre's LED entries and exits of one period (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkEnterOrexitCountDto implements Serializable {
    private String time;
    private Long enterNum;
    private Long exitNum;
}
