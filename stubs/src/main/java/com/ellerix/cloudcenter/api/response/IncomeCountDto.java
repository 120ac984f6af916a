// Stand-in for the cloud centre's LED income totals (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class IncomeCountDto implements Serializable {
    private Double totalIncome;
    private Long totalPayCount;
}
