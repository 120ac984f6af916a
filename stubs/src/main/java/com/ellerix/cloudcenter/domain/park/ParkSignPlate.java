// Stand-in for the cloud centre's no-sense payment plate sign (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.domain.park;

import java.io.Serializable;
import lombok.Data;

@Data
public class ParkSignPlate implements Serializable {
    private String plateNum;
    private String parkCode;
    private Integer noSense;
    private Integer moneyLimit;
    private Integer departurePay;
    private String requestId;
}
