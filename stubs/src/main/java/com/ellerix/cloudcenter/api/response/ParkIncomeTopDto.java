// Stand-in for the cloud centre's LED park income ranking row (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkIncomeTopDto implements Serializable {
    private Long parkId;
    private String parkName;
    private Double income;
}
