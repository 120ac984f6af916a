// Stand-in for the data centre's entry/exit answer to a device (datacenter: another service of this cloud, not here), with the members this project uses.
package com.ellerix.datacenter.api.response.p2c;

import java.io.Serializable;
import lombok.Data;

@Data
public class CarEnexResponse implements Serializable {
    private String orderNum;
    private Integer openFlag;
    private String show;
    private String say;
    private Integer showType;
}
