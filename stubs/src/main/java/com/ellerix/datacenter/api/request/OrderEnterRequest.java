// Stand-in for the data centre's reservation request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class OrderEnterRequest implements Serializable {
    private String parkCode;
    private String plateNum;
    private Long startTime;
    private Long endTime;
    private Integer isAllowManyTimes;
    private Integer isFree;
}
