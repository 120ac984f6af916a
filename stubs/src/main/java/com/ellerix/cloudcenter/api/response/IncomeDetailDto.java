// Stand-in for the cloud centre's LED income record (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class IncomeDetailDto implements Serializable {
    private Long parkId;
    private String orderNum;
    private String plateNum;
    private String paidPrice;
    private Integer payWay;
    private Long payTime;
    private String parkTime;
}
