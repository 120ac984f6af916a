// Stand-in for the cloud centre's LED income per pay way (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class PayWayCountDto implements Serializable {
    private Integer payWay;
    private Long count;
    private Double income;
}
