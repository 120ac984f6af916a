// Stand-in for the cloud centre's LED income of one hour (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class IncomeCountHourDto implements Serializable {
    private String hour;
    private Double income;
}
