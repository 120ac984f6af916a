// Stand-in for the data centre's no-plate exit request (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class NoplateExitRequest implements Serializable {
    private String parkCode;
    private String channelId;
    private String plateNum;
    private String orderNum;
    private Long exitTime;
}
