// Stand-in for the cloud centre's LED pay way ranking row (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class PaywayTopDto implements Serializable {
    private Integer payWay;
    private Double income;
}
