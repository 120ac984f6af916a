// Stand-in for the cloud centre's entry sync request (cloudcenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.cloudcenter.api.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class EnterRequest implements Serializable {
    private Long parkId;
    private String orderId;
    private String plateNum;
    private String channelId;
    private Long enterTime;
    private Integer type;
    private Integer carType;
}
